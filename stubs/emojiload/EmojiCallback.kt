// Stand-in for emoji2's renamed metadata loader callback.
package emojiload

interface EmojiCallback {
    fun onFailed(t: Throwable?)
}
