// Stand-in for an obfuscated logging call.
package g7

object e_2 {
    @JvmStatic
    fun z() {}
}
