// Stand-in for Material's renamed snackbar internals: media.ui.Snackbar (Snackbar/BaseTransientBottomBar) and SnackbarRecord.
package media.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import app.holder.SnackbarManager
import java.lang.ref.WeakReference

class Snackbar(context: Context, private val parent: ViewGroup, content: View, contentCallback: Any?) : lists.ListController() {
    val view = FrameLayout(context).apply { addView(content) }
    var hasAction = false
    val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    val managerCallback: SnackbarManager.Callback = object : SnackbarManager.Callback {
        // Adds and removes the view at once, without the slide or fade that Material's Snackbar
        // animates.
        override fun show() {
            if (view.parent == null) parent.addView(view, ViewGroup.LayoutParams(-1, -2))
        }

        override fun dismiss(event: Int) {
            parent.removeView(view)
            SnackbarManager.getInstance().onDismissed(this)
        }
    }

    /** The action button dismisses the snackbar. */
    override fun select(event: Int) {
        SnackbarManager.getInstance().dismiss(managerCallback, event)
    }

    companion object {
        @JvmField
        val SNACKBAR_STYLE_ATTRS = intArrayOf(com.google.android.material.R.attr.snackbarButtonStyle, com.google.android.material.R.attr.snackbarTextViewStyle)
    }
}

class SnackbarRecord(var duration: Int, callback: SnackbarManager.Callback) {
    val callback = WeakReference(callback)
}
