/*
 * An observer on the host's lifecycle, tied to one dialog.
 */
package com.code.app.sheetview

import android.content.Context
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Dismisses the sheet's dialog when its host activity is destroyed.
 */
class DialogLifecycleObserver(private val host: Context?, private val dialog: AppCompatDialog) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        // Removing itself first means the lifecycle no longer refers to this observer or to its
        // dialog.
        owner.lifecycle.removeObserver(this)
        dialog.dismiss()
    }
}
