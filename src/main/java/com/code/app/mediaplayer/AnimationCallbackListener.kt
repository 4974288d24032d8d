/*
 * Forwards the end or cancellation of a volume animation to the matching optional callback, after
 * clearing the controller's volumeAnimator so it no longer holds the finished animator.
 */
package com.code.app.mediaplayer

import android.animation.Animator

class AnimationCallbackListener(
    val controller: PlaybackController,
    val callback: (() -> Unit)?,
    val cancelAction: (() -> Unit)?
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) = Unit

    override fun onAnimationEnd(animation: Animator) {
        controller.volumeAnimator = null
        callback?.invoke()
    }

    override fun onAnimationCancel(animation: Animator) {
        controller.volumeAnimator = null
        cancelAction?.invoke()
    }

    override fun onAnimationRepeat(animation: Animator) = Unit
}
