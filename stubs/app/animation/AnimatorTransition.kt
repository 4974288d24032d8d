// Stand-in for androidx.transition's Transition (its list of current animators).
package app.animation

import android.animation.Animator

open class AnimatorTransition {
    @JvmField
    val currentAnimators = ArrayList<Animator>()

    /**
     * Does nothing, unlike androidx Transition, which ends the run and tells its listeners.
     */
    fun end() {}
}
