/*
 * A null title sets none; build runs after the title is set, so it may replace it, and the shown
 * dialog is returned.
 */
package app.util

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** Builds a dialog with the builder callback and shows it. */
object AlertDialogs {
    @JvmStatic
    fun show(context: Context, title: String?, build: (AlertDialog.Builder) -> Unit): AlertDialog {
        val builder = AlertDialog.Builder(context)
        title?.let { builder.setTitle(it) }
        build(builder)
        return builder.show()
    }
}
