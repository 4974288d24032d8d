// Stand-in for Lottie's LottieDrawable under an obfuscated name (app.animation.AnimatedDrawable, UpdateMode)
package app.animation

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

enum class UpdateMode { ENABLED, DISABLED }

class AnimatedDrawable : Drawable() {
    class Layer { fun setProgress(progress: Float) {} }
    class Animator { fun value() = 0f }
    var updateMode = UpdateMode.DISABLED
    var layer: Layer? = null
    val animator = Animator()
    /**
     * Draws nothing, unlike LottieDrawable, which renders its composition onto the canvas.
     */
    override fun draw(canvas: Canvas) {}
    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}
    @Deprecated("Deprecated in Java") override fun getOpacity() = PixelFormat.TRANSLUCENT
}
