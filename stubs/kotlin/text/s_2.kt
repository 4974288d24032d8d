// Stand-in for a renamed kotlin.text helper: A is replace.
package kotlin.text

object s_2 {
    @JvmStatic
    fun A(text: String, oldValue: String, newValue: String): String = text.replace(oldValue, newValue)
}
