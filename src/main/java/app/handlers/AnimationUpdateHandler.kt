package app.handlers

import android.animation.ValueAnimator
import android.view.View
import app.animation.AnimatedDrawable
import app.animation.UpdateMode
import app.input.InputHandler
import com.code.app.mediaplayer.PlaybackController
import com.google.android.exoplayer2.ui.DefaultTimeBar

/**
 * switchingField selects the update action and p is cast per branch. Branches 0, 1 and the default
 * expect animatedValue to be a Float.
 */
class AnimationUpdateHandler(val p: Any?, val switchingField: Int) :
    ValueAnimator.AnimatorUpdateListener {

    /**
     * <p>Notifies the occurrence of another frame of the animation.</p>
     *
     * @param animation The animation that was played
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {

        when (switchingField) {

            0 -> {
                val this_ = p as DefaultTimeBar
                this_.k0 = animation.animatedValue as Float
                // Only the region held in b is redrawn, not the whole bar.
                this_.invalidate(this_.b)
            }

            1 -> {
                (p as PlaybackController).setVolume(animation.animatedValue as Float)
            }

            2 -> {
                com.onesignal.inAppMessages.internal.display.impl.h_2.a(p as View?, animation)
            }

            3 -> {
                val this_ = p as com.stfalcon.imageviewer.common.gestures.dismiss.b_2
                this_.d.invoke(this_.b.translationY, this_.f)
            }

            4 -> {
                val this_ = p as AnimatedDrawable
                // With ENABLED the drawable redraws itself; otherwise the animator value goes
                // straight to the layer, if one exists.
                if (this_.updateMode == UpdateMode.ENABLED) {
                    this_.invalidateSelf()
                } else {
                    this_.layer?.setProgress(this_.animator.value())
                }
            }

            else -> {
                val this_ = p as InputHandler
                // Alpha follows the animated value on every frame.
                this_.view.alpha = animation.animatedValue as Float
            }

        }

    }
}
