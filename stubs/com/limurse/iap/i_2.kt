// Stand-in for the billing library's obfuscated billing service (com.limurse.iap.i_2); never connected.
package com.limurse.iap

import android.app.Activity

class i_2 {
    @JvmField val d = ArrayList<com.iabmanager.lib.BillingListener>()
    @JvmField val a = ArrayList<Any?>()
    @JvmField val b = ArrayList<Any?>()

    fun d(product: String) = false

    fun e(activity: Activity, product: String, type: String, a: Any?, b: Any?) {}
}
