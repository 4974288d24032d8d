/*
 * Dismisses the dialog when there is one, then always calls the callback with false, whatever the
 * button or kind; a null dialog still reaches the callback.
 */
package listeners

import android.content.DialogInterface

/** The rate dialog's "later" button: closes it and tells the rate callback that nothing was rated. */
class RateLaterClickListener(val callback: (Boolean) -> Unit, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        callback(false)
    }
}
