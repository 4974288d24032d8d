// Obfuscated Material behavior members SwitchAnimatorListener calls (animators, setStateInternal J/x, view references U/p); no job runs through them.
package app.animation

import android.animation.Animator
import android.view.View
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.transformation.ExpandableTransformationBehavior
import java.lang.ref.WeakReference

/**
 * Reads null and drops writes, while the real behavior keeps its running animator.
 */
var HideBottomViewOnScrollBehavior<*>.currentAnimator: Animator?
    get() = null
    set(value) {}
fun BottomSheetBehavior<*>.J(state: Int) {}
val BottomSheetBehavior<*>.U: WeakReference<View> get() = WeakReference(null)
fun SideSheetBehavior<*>.x(state: Int) {}
val SideSheetBehavior<*>.p: WeakReference<View> get() = WeakReference(null)
@Suppress("DEPRECATION")
var ExpandableTransformationBehavior.b: Animator?
    get() = null
    set(value) {}
