// Stand-in for androidx.vectordrawable's AnimatedVectorDrawableCompat callbacks and tint (renamed).
package app.drawable

import android.content.res.ColorStateList

class AnimatedTintDrawable {
    @JvmField val animationCallbacks = ArrayList<Any>()
    /**
     * Both tint setters are ignored, unlike AnimatedVectorDrawableCompat, which tints its drawing.
     */
    fun setTint(color: Int) {}
    fun setTintList(tint: ColorStateList?) {}
}
