/*
 * Regex replacement callback that returns the matched text followed by a colon.
 */
package filelist

object ColonAppendFunction : Function1<MatchResult, String> {
    override fun invoke(it: MatchResult): String {
        return it.value + ":"
    }
}
