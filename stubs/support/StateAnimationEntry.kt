// Stand-in for Material's StateListAnimator tuple (renamed) and Okio's ByteString.encodeUtf8.
package support

class StateAnimationEntry(val specs: IntArray, val animator: android.animation.ValueAnimator) {
    companion object {
        @JvmStatic fun encodeUtf8(text: String): okio.ByteString = okio.ByteString.Companion.run { text.encodeUtf8() }
    }
}
