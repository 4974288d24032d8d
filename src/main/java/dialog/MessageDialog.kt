/*
 * Extension that builds and shows an AlertDialog at once. message.title is a string resource id,
 * resolved only when title is null. The OK button has no listener, so tapping it just dismisses.
 */
package dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.code.app.view.download.DialogMessage

/** A dialog with a title, a message and an OK button (title null: the message's own). */
fun Activity.showMessageDialog(title: CharSequence?, message: DialogMessage) {
    AlertDialog.Builder(this).setTitle(title ?: getString(message.title)).setMessage(message.message)
        .setPositiveButton(android.R.string.ok, null).show()
}
