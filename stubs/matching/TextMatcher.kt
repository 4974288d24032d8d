// Stand-in for emoji2's glyph matcher callback and its match state.
package matching

class MatchState {
    @JvmField
    var flags = 0
}

interface TextMatcher {
    fun matches(text: CharSequence, start: Int, end: Int, state: MatchState): Boolean
}
