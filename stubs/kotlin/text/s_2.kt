// Stand-in for an obfuscated kotlin.text helper (C: startsWith), handing on to it.
package kotlin.text

object s_2 {
    @JvmStatic fun C(text: String, prefix: String, ignoreCase: Boolean) = text.startsWith(prefix, ignoreCase)
}
