// Stand-in for a renamed kotlin.text.Regex (a: find, e: remove every match), handing on to Regex.
package kotlin.text

class j(pattern: String) {
    private val regex = Regex(pattern)

    fun a(input: CharSequence): MatchResult? = regex.find(input)

    fun e(input: CharSequence): String = regex.replace(input, "")
}
