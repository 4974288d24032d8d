// Stand-ins for obfuscated androidx.core.view helpers: c0_2.e requests a new insets pass, g0_2 holds an insets animation.
package androidx.core.view

import android.view.View

object c0_2 {
    @JvmStatic
    fun e(view: View) = ViewCompat.requestApplyInsets(view)
}

class g0_2(@JvmField val a: Animation) {
    class Animation {
        var fraction = 0f
        fun d(value: Float) { fraction = value }
    }
}
