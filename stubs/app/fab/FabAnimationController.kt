// Stand-in for Material's FloatingActionButtonImpl show/hide state (renamed).
package app.fab

import android.animation.Animator

class FabView {
    /**
     * Ignored here; FloatingActionButton applies the visibility through this call.
     */
    fun setVisibilityInternal(visibility: Int, fromUser: Boolean) {}
}

class FabAnimationController(@JvmField val view: FabView) {
    @JvmField var animState = 0
    @JvmField var currentAnimator: Animator? = null
}
