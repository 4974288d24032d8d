/*
 * Helpers for the storage permission dialog: a TV check, the listeners for the negative and
 * neutral buttons, a file filter for folder copies, and the DocumentTreeNode read and write checks
 * under the File API's names.
 */
package com.code.app.safhelper

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.provider.Settings
import android.view.View
import io.reactivex.rxjava3.internal.operators.observable.n_2
import java.io.File
import java.io.FileFilter

/**
 * When there is no UiModeManager, the device counts as not a TV.
 */
object DeviceUtils {
    /** TVs have no document picker: storage access is asked per volume there. */
    @JvmStatic
    fun isTelevision(context: Context): Boolean =
        (context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?)?.currentModeType ==
            Configuration.UI_MODE_TYPE_TELEVISION
}

/** Kind 0: the permission dialog's negative button closes it and reports access refused. */
class NotNowClickListener(val kind: Int, val storageAccess: StorageAccessImpl, val dialog: DialogInterface) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        storageAccess.notifyResult(false)
    }
}

/** Kind 0: the permission dialog's neutral button opens the app's system settings page. */
class AppSettingsClickListener(val activity: Activity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Uri.fromParts builds a package URI for this app's package name, which is the form
        // ACTION_APPLICATION_DETAILS_SETTINGS needs to open the app's own settings page.
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }
}

/** A folder copy takes every child. */
class AcceptAllFileFilter(val filter: n_2) : FileFilter {
    /**
     * Returns true for files and folders alike, so nothing is skipped.
     */
    override fun accept(file: File): Boolean = true
}

/**
 * Both forward to the node's getCanRead and getCanWrite.
 */
fun app.support.DocumentTreeNode.canRead(): Boolean = getCanRead()

fun app.support.DocumentTreeNode.canWrite(): Boolean = getCanWrite()
