/*
 * Shows a string resource as a long Toast; the text is resolved with getString before it is shown.
 */
package ui

import android.content.Context
import android.widget.Toast

object Toasts {
    @JvmStatic
    fun show(context: Context, textRes: Int) {
        Toast.makeText(context, context.getString(textRes), Toast.LENGTH_LONG).show()
    }
}
