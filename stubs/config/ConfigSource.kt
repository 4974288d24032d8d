// Stand-in for a config provider that hands out encoded blobs.
package config

interface ConfigSource {
    fun getConfigValue(): String
    fun getPayload(): String
}
