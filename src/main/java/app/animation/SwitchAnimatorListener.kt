/*
 * Reacts to the start, end and cancel of many different animations through one
 * AnimatorListenerAdapter and updates the state of the cast target. Several kinds pair their start
 * and end branches. A checkbox tint drawable gets a fixed color at start and its full tint list
 * back at end. A LinkedEnableView and its linked view are disabled for the run. A
 * FabAnimationController records the animator and a state while running and clears both at end.
 * Most other kinds act only at the end, for example by clearing stored animator references,
 * resetting a translation, hiding a view or restarting an input animator.
 */
package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.res.ColorStateList
import android.view.View
import app.checkbox.CheckedAnimationCallback
import app.drawable.AnimatedTintDrawable
import app.fab.FabAnimationController
import app.input.InputHandler
import app.motion.TranslationController
import app.widget.LinkedEnableView
import com.code.data.datastore.DataTaskRunner
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.transformation.ExpandableTransformationBehavior

/**
 * kind picks which type target is cast to and what each event does to it.
 */
class SwitchAnimatorListener(
    val target: Any?,
    val kind: Int
) : AnimatorListenerAdapter() {

    override fun onAnimationCancel(animation: Animator) {
        when (kind) {
            // Re-enables both views, as end does, so a cancelled run doesn't leave them disabled.
            2 -> {
                val view = target as LinkedEnableView
                view.isEnabled = true
                view.linkedView.isEnabled = true
            }
            else -> super.onAnimationCancel(animation)
        }
    }

    override fun onAnimationStart(animation: Animator) {
        when (kind) {
            1 -> {
                val drawable = target as AnimatedTintDrawable
                // Iterates a copy of the drawable's callback list, so callbacks added or removed
                // while tinting don't shift this pass; each entry must be a
                // CheckedAnimationCallback, and when several have tint lists the last one sets the
                // final color.
                val callbacks = ArrayList(drawable.animationCallbacks)
                var i = 0
                val size = callbacks.size
                while (i < size) {
                    val checkBox = (callbacks[i] as CheckedAnimationCallback).checkBox
                    val colorStateList: ColorStateList? = checkBox.checkTintList
                    if (colorStateList != null) {
                        // Picks the color for the checkbox's checked state set, falling back to
                        // the list's default color when that state set has no entry.
                        drawable.setTint(colorStateList.getColorForState(checkBox.checkedStateSet, colorStateList.defaultColor))
                    }
                    i++
                }
            }
            2 -> {
                val view = target as LinkedEnableView
                view.isEnabled = false
                view.linkedView.isEnabled = false
            }
            5 -> {
                val controller = target as FabAnimationController
                controller.view.setVisibilityInternal(View.VISIBLE, false)
                controller.animState = 2
                controller.currentAnimator = animation
            }
            else -> super.onAnimationStart(animation)
        }
    }

    final override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> {
                (target as AnimatorTransition).end()
                // Detaches this listener so the same animator, if started again, won't call end on
                // the transition a second time.
                animation.removeListener(this)
            }
            1 -> {
                val drawable = target as AnimatedTintDrawable
                val callbacks = ArrayList(drawable.animationCallbacks)
                var i = 0
                val size = callbacks.size
                while (i < size) {
                    val listener = callbacks[i] as CheckedAnimationCallback
                    val colorStateList: ColorStateList? = listener.checkBox.checkTintList
                    if(colorStateList != null) {
                        drawable.setTintList(colorStateList)
                    }
                    i++
                }
            }
            2 -> {
                val view = target as LinkedEnableView
                view.isEnabled = true
                view.linkedView.isEnabled = true
            }
            3 -> {
                val behavior = target as HideBottomViewOnScrollBehavior<*>
                behavior.currentAnimator = null
            }
            4 -> {
                val bottomSheetBehavior = target as BottomSheetBehavior<*>
                bottomSheetBehavior.J(5)
                val bottomSheet = bottomSheetBehavior.U
                if (bottomSheet?.get() == null) return
                (bottomSheetBehavior.U.get() as View).requestLayout()
            }
            5 -> {
                val controller = target as FabAnimationController
                controller.animState = 0
                controller.currentAnimator = null
            }
            6 -> {
                val runner = target as DataTaskRunner
                // Clears secondary only while it still points at this very animator, so a newer
                // animator stored there meanwhile is kept.
                if(runner.secondary === animation) {
                    runner.secondary = null
                }
            }
            7 -> {
                val controller = target as TranslationController
                controller.targetView.translationY = 0f
                controller.setProgress(0f)
            }
            8 -> {
                val sideSheetBehavior = target as SideSheetBehavior<*>
                sideSheetBehavior.x(5)
                val sheet = sideSheetBehavior.p
                if (sheet?.get() == null) return
                (sideSheetBehavior.p.get() as View).requestLayout()
            }
            9 -> {
                val view = target as View
                view.visibility = View.GONE
            }
            10 -> {
                val inputHandler = target as InputHandler
                // Resets the handler before starting its animator again, so every time this
                // animation ends the handler's animator starts over from a reset state.
                inputHandler.reset()
                inputHandler.animator.start()
            }
            else -> (target as ExpandableTransformationBehavior).b = null
        }
    }
}
