/*
 * Shows a string resource as a short Toast.
 */
package ui

import android.content.Context
import android.widget.Toast

/** A short message where no list view is at hand. */
object SnackBarUtils {
    /**
     * This uses LENGTH_SHORT, while Toasts.show uses LENGTH_LONG.
     */
    @JvmStatic
    fun show(context: Context, textRes: Int) = Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show()
}
