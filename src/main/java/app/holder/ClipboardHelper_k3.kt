package app.holder

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import ui.Toasts

/** Puts a clip on the clipboard and confirms it with a toast. */
object ClipboardHelper {
    @JvmStatic
    fun copy(clipboard: ClipboardManager, clip: ClipData, context: Context, messageRes: Int) {
        clipboard.setPrimaryClip(clip)
        Toasts.show(context, messageRes)
    }
}
