/*
 * setPrimaryClip writes the clip and, when a context is given, shows a short toast with the given
 * string resource. copy makes the same call with a context that is required.
 */
package app.holder

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

/** Puts a clip on the clipboard and says so. */
object ClipboardHelper {
    @JvmStatic
    fun setPrimaryClip(manager: ClipboardManager, clip: ClipData, context: Context?, doneTextRes: Int) {
        manager.setPrimaryClip(clip)
        if (context != null) Toast.makeText(context, doneTextRes, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun copy(clipboard: ClipboardManager, clip: ClipData, context: Context, messageRes: Int) =
        setPrimaryClip(clipboard, clip, context, messageRes)
}
