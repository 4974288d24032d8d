// Stand-in for obfuscated appcompat menu popups (cascading and standard) holding a tree observer and layout listener.
package androidx.appcompat.view.menu

import android.view.ViewTreeObserver

class g_2 {
    lateinit var a0: ViewTreeObserver
    @JvmField val L: ViewTreeObserver.OnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {}
}

class D_2 {
    lateinit var R: ViewTreeObserver
    @JvmField val L: ViewTreeObserver.OnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {}
}
