// Stand-ins for obfuscated helpers: r1_2 (window and dp helpers), q1_2 (the privacy page's view binding).
package com.google.android.gms.internal.measurement

import android.content.res.Resources
import android.view.View
import android.view.Window
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.roundToInt

object r1_2 {
    @JvmStatic
    fun r(window: Window) {}

    @JvmStatic
    fun k(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}

class q1_2(@JvmField val a: ConstraintLayout, @JvmField val c: View, @JvmField val d: View)
