// Stand-in for Lottie's TrimPathContent (renamed) and its animated float values.
package animation

/**
 * Always returns the constructor value; Lottie's animated values change with progress.
 */
class AnimatedFloat(private val value: Float = 0f) {
    fun floatValue() = value
}

class TrimPathContent(@JvmField val start: AnimatedFloat, @JvmField val end: AnimatedFloat, @JvmField val offset: AnimatedFloat) {
    @JvmField var hidden = false
}
