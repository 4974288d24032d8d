// Stand-in for a renamed kotlin.text helper: A is replace, C is startsWith.
package kotlin.text

object s_2 {
    @JvmStatic
    fun A(text: String, oldValue: String, newValue: String): String = text.replace(oldValue, newValue)

    @JvmStatic fun C(text: String, prefix: String, ignoreCase: Boolean) = text.startsWith(prefix, ignoreCase)
}
