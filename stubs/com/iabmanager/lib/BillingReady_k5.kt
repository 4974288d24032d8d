// Stand-in for the maker's billing library (com.iabmanager.lib): never ready, so actions wait unpaid.
package com.iabmanager.lib

import android.os.Handler
import android.os.Looper

class BillingManager {
    @JvmField var isReady = false
    @JvmField val pendingActions = ArrayList<Any>()
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
}

class BillingListener(@JvmField val manager: BillingManager)

class BillingReadyTask(val manager: BillingManager) : Runnable {
    override fun run() {
        manager.isReady = true
    }
}
