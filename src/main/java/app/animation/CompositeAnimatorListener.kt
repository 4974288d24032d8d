/*
 * Routes Animator callbacks for several unrelated animations through one listener type, with kind
 * choosing how first and second are cast and what each event does. Kind 0 keeps an
 * AnimatorTransition's currentAnimators set in step with the running animator, and kind 1 forwards
 * start, end and cancel to a ViewPropertyAnimatorListener along with the view. Kinds 2 to 4 act
 * only at the end. Kind 5 calls a start callback held in first. Every kind without its own end
 * branch calls an optional end callback held in second.
 */
package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.core.view.ViewPropertyAnimatorListener
import androidx.core.view.c0_2
import androidx.core.view.g0_2
import app.collection.RunningAnimatorMap
import com.google.android.gms.cast.framework.internal.featurehighlight.f_2
import com.google.android.gms.internal.cast.zzao
import com.google.android.gms.internal.cast.zzap

class CompositeAnimatorListener(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : AnimatorListenerAdapter() {

    override fun onAnimationCancel(animation: Animator) {
        when (kind) {
            1 -> {
                val view = first as View
                (second as ViewPropertyAnimatorListener).onAnimationCancel(view)
            }
            else -> super.onAnimationCancel(animation)
        }
    }

    final override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> {
                (second as RunningAnimatorMap).remove(animation)
                (first as AnimatorTransition).currentAnimators.remove(animation)
            }
            1 -> {
                val view = first as View
                (second as ViewPropertyAnimatorListener).onAnimationEnd(view)
            }
            2 -> {
                val view = first as View
                (second as g0_2).a.d(1F)
                c0_2.e(view)
            }
            3 -> {
                val view = first as f_2
                view.visibility = View.GONE
                view.h = null
                (second as zzap).run()
            }
            4 -> {
                val view = first as f_2
                view.visibility = View.GONE
                view.h = null
                (second as zzao).run()
            }
            else -> {
                // Reached by kind 5 and by any kind above 5, so a kind 5 listener runs first at
                // start and second at end; a null callback is skipped.
                @Suppress("UNCHECKED_CAST")
                val listener = second as Function1<Animator, Unit>?
                listener?.invoke(animation)
            }
        }
    }

    override fun onAnimationStart(animation: Animator) {
        when (kind) {
            0 -> {
                (first as AnimatorTransition).currentAnimators.add(animation)
            }
            1 -> {
                val view = first as View
                (second as ViewPropertyAnimatorListener).onAnimationStart(view)
            }
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val listener = first as Function1<Animator, Unit>?
                listener?.invoke(animation)
            }
            else -> super.onAnimationStart(animation)
        }
    }

    // Takes the two targets in the reverse order.
    constructor(kind: Int, second: Any?, first: Any?, swapped: Boolean) : this(kind, first, second)
}
