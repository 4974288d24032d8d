/*
 * Listeners for the rate dialog: one does nothing when the dialog is dismissed, and the other
 * stores the refusal and reports it.
 */
package com.code.app.utils

import android.content.DialogInterface
import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity

/** The rate dialog closed. */
class RateDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {}
}

/** "No thanks" on the rate dialog: never ask again. */
class RateNegativeClickListener(
    val activity: FragmentActivity,
    val config: Any?,
    val preferences: SharedPreferences,
    val callback: (Boolean) -> Unit
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // apply writes asynchronously, and callback(false) runs without waiting for the write to
        // finish.
        preferences.edit().putBoolean("KEY_RATE_NEVER", true).apply()
        callback(false)
    }
}
