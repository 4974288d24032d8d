// Stand-ins for androidx.emoji2's EmojiProcessor parts (renamed): span, metadata, trie node, match state, glyph checker, span callback.
package emoji

import android.text.TextPaint
import android.util.SparseArray

class EmojiMarkerSpan

class MetadataItem {
    @JvmField val b = 0
    @JvmField val e: Any? = java.nio.ByteBuffer.allocate(0)
    fun a(offset: Int) = 0
}

class EmojiGlyphInfo {
    @JvmField var cacheFlags = 0
    fun metadataItem() = MetadataItem()
}

class EmojiTrieNode {
    @JvmField val children: SparseArray<Any?>? = null
    @JvmField val metadata = EmojiGlyphInfo()
}

class MatchStateMachine(@JvmField var currentNode: Any?) {
    @JvmField var state = 1
    @JvmField var depth = 0
    @JvmField var flushNode: Any? = null
    @JvmField var lastCodePoint = 0
    /**
     * Leaves currentNode as it is, while emoji2 also returns the walk to the root node.
     */
    fun reset() { state = 1; depth = 0 }
    fun prefersEmojiStyle() = false
}

class PaintGlyphChecker {
    @JvmField val paint = TextPaint()

    companion object {
        @JvmField val BUILDER = ThreadLocal<StringBuilder>()
    }
}

interface EmojiSpanCallback {
    fun handleEmoji(sequence: CharSequence, start: Int, end: Int, metadata: EmojiGlyphInfo?): Boolean
    fun getResult(): Any?
}
