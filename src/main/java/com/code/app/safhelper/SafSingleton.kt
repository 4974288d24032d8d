/*
 * Holds the process-wide SafDelegator, created lazily on the first getStorageAccess call. It also
 * keeps the shared pendingRequests list that initDelegate checks and offers a television-mode
 * check.
 */
package com.code.app.safhelper

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Environment
import androidx.fragment.app.FragmentActivity

object SafSingleton {
    private var delegate: SafDelegator? = null
    val instance get() = this


    /**
     * Synchronized so concurrent first calls build one delegator; if initWithPath throws, delegate
     * stays null and the next call tries again.
     */
    @Synchronized
    fun getStorageAccess(context: Context): StorageAccessApi {
        if (delegate == null) {
            val safDelegator = SafDelegator(context.applicationContext)
            safDelegator.initWithPath(context, Environment.getExternalStorageDirectory().absolutePath)
            delegate = safDelegator
        }
        return delegate!!
    }

    @JvmStatic
    fun isTelevision(context: FragmentActivity): Boolean {
        val uiModeManager =
            context.applicationContext.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        // True only for the television UI mode type.
        return uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }
    val pendingRequests: MutableList<Any> = mutableListOf()
}
