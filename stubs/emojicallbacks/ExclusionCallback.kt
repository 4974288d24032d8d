// Stand-in for androidx.emoji2's exclusion callback (renamed): keeps the first match.
package emojicallbacks

import emoji.EmojiGlyphInfo
import emoji.EmojiSpanCallback

class ExclusionCallback(val text: String) : EmojiSpanCallback {
    private var match: EmojiGlyphInfo? = null
    override fun handleEmoji(sequence: CharSequence, start: Int, end: Int, metadata: EmojiGlyphInfo?): Boolean {
        match = metadata
        return false
    }
    override fun getResult(): Any? = match
}
