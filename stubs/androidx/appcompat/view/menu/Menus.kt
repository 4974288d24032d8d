// Stand-in for obfuscated appcompat menu popups (cascading and standard) holding a tree observer and layout listener.
package androidx.appcompat.view.menu

import android.view.ViewTreeObserver

class g_2 {
    lateinit var a0: ViewTreeObserver
    @JvmField val L: ViewTreeObserver.OnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {}
    @JvmField val h = android.os.Handler(android.os.Looper.getMainLooper())
    @JvmField val K = ArrayList<f_2>()
}

class f_2(@JvmField val b: MenuBuilder)

class D_2 {
    lateinit var R: ViewTreeObserver
    @JvmField val L: ViewTreeObserver.OnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {}
}
