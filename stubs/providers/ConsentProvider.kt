// Stand-in for the consent SDK's provider (renamed).
package providers

interface ConsentProvider {
    fun zza_2(): Any?
}
