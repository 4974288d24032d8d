// Stand-in for Chartboost ad objects (interstitial, banner view, banner size); the SDK is not served.
package f2

import android.content.Context
import android.widget.FrameLayout

interface a_2

enum class b_2 { STANDARD, MEDIUM }

class f_2(@JvmField val b: Any?) : a_2 {
    @JvmField val c: Lazy<Any> = lazy { app.device.Y6_2() }
    fun a(load: Boolean) = Unit
}

class d_2(context: Context, val size: b_2, val callback: Any?) : FrameLayout(context), a_2 {
    fun a() = Unit
}
