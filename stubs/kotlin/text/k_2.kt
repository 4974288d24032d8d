// Stand-in for renamed kotlin.text string helpers: D is endsWith.
package kotlin.text

object k_2 {
    @JvmStatic
    fun D(text: String, suffix: String, ignoreCase: Boolean): Boolean = text.endsWith(suffix, ignoreCase)
}
