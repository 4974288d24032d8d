/*
 * Wraps a Toast with the context it was made from. show delegates to the toast, the default
 * duration is LENGTH_SHORT, and setViewContext does nothing.
 */
package app.toast

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.widget.Toast

class ToastContext(base: Context) : ContextWrapper(base)

class CompatToast(val context: Context, val toast: Toast) {
    fun show() = toast.show()

    companion object {
        const val defaultDuration = Toast.LENGTH_SHORT

        @JvmStatic
        fun setViewContext(view: View?, context: Context) = Unit
    }
}
