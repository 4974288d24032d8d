/*
 * Creates a builder with the title and an OK button that only dismisses. The content callback then
 * adds to the builder or overrides parts of it, such as the positive button, before the dialog is
 * shown and returned.
 */
package dialogs

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** Shows an alert whose content the callback sets. */
object DialogLauncher {
    @JvmStatic
    fun show(activity: Activity, title: CharSequence?, content: (AlertDialog.Builder) -> Unit): AlertDialog {
        val builder = AlertDialog.Builder(activity).setTitle(title).setPositiveButton(android.R.string.ok, null)
        content(builder)
        return builder.show()
    }
}
