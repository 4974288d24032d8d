// Stand-in for an obfuscated helper: x(regex, input) tells whether the whole input matches.
package androidx.concurrent.futures

object a_2 {
    @JvmStatic
    fun x(regex: String, input: String): Boolean = Regex(regex).matches(input)
}
