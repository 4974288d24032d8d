/*
 * Reads the first clipboard item as text.
 */
package app.clipboard

import android.content.ClipboardManager
import android.content.Context

object ClipboardUtils {
    /** The copied text, trimmed; null when the clipboard holds no text. */
    @JvmStatic
    fun getCopiedText(context: Context): String? {
        val clip = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?)?.primaryClip
        if (clip == null || clip.itemCount == 0) return null
        // coerceToText also turns URI or intent items into text. Text that is blank after trimming
        // becomes null, so "  " gives null.
        return clip.getItemAt(0).coerceToText(context)?.toString()?.trim()?.ifEmpty { null }
    }
}
