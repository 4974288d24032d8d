package com.code.app.safhelper

import android.content.Context

/** The storage helper the link dialog uses is the app's StorageAccessApi (SafSingleton's delegator). */
typealias SafHelperImpl = StorageAccessApi

object SafHelperProvider {
    @JvmStatic
    fun get(context: Context): StorageAccessApi = SafSingleton.getStorageAccess(context)
}
