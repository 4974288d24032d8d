/*
 * Builds a dialog view in code rather than from a layout. A vertical LinearLayout holds an
 * ImageView above a padded TextView, and an AlertDialog shows it with one positive button. The
 * button dismisses the dialog and then runs the optional callback; a null callback leaves only the
 * dismissal.
 */
package dialogs

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

/** App dialogs built in code. */
object DialogHelper {
    /** An image above a message, with one button that runs the callback. */
    @JvmStatic
    fun showImageDialog(context: Context, imageRes: Int, scaleType: ImageView.ScaleType, message: String, cancelable: Boolean, buttonText: String,
                        allCaps: Boolean, callback: (() -> Unit)?) {
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        content.addView(ImageView(context).apply {
            this.scaleType = scaleType
            // A missing image resource is caught and ignored, so the dialog still shows with an
            // empty image area.
            try {
                setImageResource(imageRes)
            } catch (e: android.content.res.Resources.NotFoundException) {
            }
        })
        // Padding is in raw pixels, not dp: 48 left and right, 24 on top, none below.
        content.addView(TextView(context).apply { text = message; setPadding(48, 24, 48, 0) })
        // With cancelable false, back presses and outside taps cannot dismiss, leaving the button
        // as the only exit. allCaps uses Kotlin's locale-independent uppercase.
        AlertDialog.Builder(context).setView(content).setCancelable(cancelable)
            .setPositiveButton(if (allCaps) buttonText.uppercase() else buttonText) { _, _ -> callback?.invoke() }.show()
    }
}
