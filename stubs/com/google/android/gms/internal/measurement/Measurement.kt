// Stand-in for obfuscated Google Play services helpers: D2_2 (string concat, logging), r1_2 (window and dp helpers), q1_2 (a kind holder: the UMP debug settings builder, the media session callback slot, the privacy page's view binding, the More tab's injector).
package com.google.android.gms.internal.measurement

import android.content.Context
import android.content.res.Resources
import android.util.Log
import android.view.View
import android.view.Window
import kotlin.math.roundToInt

object D2_2 {
    @JvmStatic
    fun c(vararg parts: String): String = parts.joinToString("")

    @JvmStatic
    fun m(e: Throwable, message: String, tag: String) {
        Log.e(tag, message, e)
    }
}

object r1_2 {
    @JvmStatic
    fun r(window: Window) {}

    @JvmStatic
    fun k(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}

class q1_2 : injector.TargetInjector {
    @JvmField var a: Any? = null
    @JvmField var c: Any? = null
    @JvmField var d: Any? = null
    var context: Context? = null
    var kind = 0

    constructor(context: Context?, kind: Int) {
        this.context = context
        this.kind = kind
        d = ArrayList<String>()
    }

    constructor(a: View, c: View, d: View) {
        this.a = a
        this.c = c
        this.d = d
    }

    constructor(kind: Int, component: Any?, parent: Any?) {
        this.kind = kind
        a = component
        c = parent
    }

    fun m(): Any? = d

    /** Kind 23, the More tab's injector (a = AppComponent): the menu manager, the billing manager and the navigation handles. */
    override fun inject(target: android.content.ComponentCallbacks) {
        if (kind != 23) return
        val fragment = target as com.code.app.view.more.MoreTabFragment
        val component = a as app.di.AppComponent
        val application = fragment.requireContext().applicationContext as android.app.Application
        val iabManager = com.iabmanager.lib.IabManager.of(application)
        fragment.menuManager = menus.MoreMenuManager(application, ads.AdsStatus(iabManager))
        fragment.iabManager = scoping.Memoizer.lazy(scoping.InstanceHolder(iabManager))
        fragment.navigatorF = scoping.Memoizer.lazy(component.navigationProvider)
        fragment.navigatorG = scoping.Memoizer.lazy(component.navigationProvider)
    }
}
