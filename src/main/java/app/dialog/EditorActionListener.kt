/*
 * Submits the trimmed EditText text to the callback when the keyboard's Done action fires, then
 * dismisses the dialog in buttons[0].
 */
package app.dialog

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import app.ui.AppDialog

class EditorActionListener(
    val buttons: Array<AppDialog?>,
    val callback: Function1<String, Unit>,
    val editText: EditText
) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // With no dialog in buttons[0], nothing is submitted, yet Done is still reported as
            // handled.
            if (buttons[0] != null) {
                // Trims every leading and trailing character up to and including space.
                callback(editText.text.toString().trim { it <= ' ' })
                buttons[0]?.dismiss()
            }
            return true
        }
        return false
    }
}
