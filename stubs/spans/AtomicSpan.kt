// Stand-in for emoji2's EmojiSpan (renamed): a span deleted as a whole.
package spans

open class AtomicSpan
