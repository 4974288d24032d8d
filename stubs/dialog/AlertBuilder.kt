// Stand-in for a renamed Anko AlertBuilder: holds the dialog's settings.
package dialog

import android.content.DialogInterface
import android.view.View

class AlertBuilder {
    var titleRes: Int = 0
    var messageRes: Int = 0
    var cancelable: Boolean = true
    var customView: View? = null

    /**
     * Drops the button, unlike Anko, which adds it to the dialog.
     */
    fun positiveButton(textRes: Int, onClicked: ((DialogInterface) -> Unit)?) {}
}
