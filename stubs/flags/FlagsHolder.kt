// Stand-in for the ads SDK's obfuscated flag store (flags.FlagsHolder); every flag is off
package flags

class FlagsHolder {
    class Store { fun a(key: Any?): Any = false }
    val flagStore = Store()
    companion object { @JvmField val instance = FlagsHolder() }
}
