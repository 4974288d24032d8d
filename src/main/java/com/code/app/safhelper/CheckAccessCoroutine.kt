package com.code.app.safhelper

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun StorageAccessImpl.checkAccess(
    activity: FragmentActivity, fromActivityResult: Boolean
) {
    // Resolve the document for the requested path off the main thread
    val hasAccess = withContext(Dispatchers.IO) {
        // The handle is cached on the instance and looked up only while null, so later checks
        // reuse it.
        if (storageHandle == null) {
            storageHandle = cb.b_2.i(activity.applicationContext, requestPath)
        }
        storageHandle != null
    }
    if (hasAccess) {
        if (storageHandle != null && storageHandle!!.u()) {
            dispatchResult(true)
        } else if (fromActivityResult) {
            dispatchResult(false)
        } else {
            requestPermission(activity, requestPath)
        }
    } else {
        // Before API 23 (M), permissions are granted at install, so there is nothing to ask for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || androidx.core.content.ContextCompat.checkSelfPermission(
                activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            dispatchResult(true)
        } else if (fromActivityResult) {
            dispatchResult(false)
        } else {
            F.e_2.a(
                activity,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                3930
            )
        }
    }
}
