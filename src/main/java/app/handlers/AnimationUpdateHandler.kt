package app.handlers

import android.animation.ValueAnimator
import android.view.View
import app.animation.AnimatedDrawable
import app.animation.UpdateMode
import app.input.InputHandler
import com.code.app.mediaplayer.PlaybackController
import com.google.android.exoplayer2.ui.DefaultTimeBar

/**
 * kind selects the update action and target is cast per branch. Branches 0, 1 and the default
 * expect animatedValue to be a Float.
 */
class AnimationUpdateHandler(val target: Any?, val kind: Int) :
    ValueAnimator.AnimatorUpdateListener {

    /**
     * <p>Notifies the occurrence of another frame of the animation.</p>
     *
     * @param animation The animation that was played
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {

        when (kind) {

            0 -> {
                val timeBar = target as DefaultTimeBar
                timeBar.k0 = animation.animatedValue as Float
                // Only the region held in b is redrawn, not the whole bar.
                timeBar.invalidate(timeBar.b)
            }

            1 -> {
                (target as PlaybackController).setVolume(animation.animatedValue as Float)
            }

            2 -> {
                com.onesignal.inAppMessages.internal.display.impl.h_2.a(target as View?, animation)
            }

            3 -> {
                val dismissHandler = target as com.stfalcon.imageviewer.common.gestures.dismiss.b_2
                dismissHandler.d.invoke(dismissHandler.b.translationY, dismissHandler.f)
            }

            4 -> {
                val drawable = target as AnimatedDrawable
                // With ENABLED the drawable redraws itself; otherwise the animator value goes
                // straight to the layer, if one exists.
                if (drawable.updateMode == UpdateMode.ENABLED) {
                    drawable.invalidateSelf()
                } else {
                    drawable.layer?.setProgress(drawable.animator.value())
                }
            }

            else -> {
                val inputHandler = target as InputHandler
                // Alpha follows the animated value on every frame.
                inputHandler.view.alpha = animation.animatedValue as Float
            }

        }

    }
}
