// Stand-in for an obfuscated UMP delegating provider.
package r7

class c_2(val kind: Int, val flag: Boolean) {
    @JvmField var c: com.google.android.gms.internal.consent_sdk.E_2? = null
    fun zza_2(): Any? = c?.zza_2()
}
