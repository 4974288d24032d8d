/*
 * Holds a Dialog so callers can dismiss it through this wrapper.
 */
package app.ui

import android.app.Dialog

class AppDialog(val dialog: Dialog) {
    fun dismiss() = dialog.dismiss()
}
