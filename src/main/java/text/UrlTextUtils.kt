/*
 * Finds a web link in text or on the clipboard, and tests whether a string is one, using Android's
 * WEB_URL pattern. getClipboardUrl reads the clipboard's text and passes it to extractUrl.
 */
package text

import android.content.ClipboardManager
import android.content.Context
import android.util.Patterns

/** Finds a web link in free text (a shared message, the clipboard). */
object UrlTextUtils {
    @JvmStatic
    fun extractUrl(text: String?): String? {
        if (text.isNullOrBlank()) return null
        val matcher = Patterns.WEB_URL.matcher(text)
        return if (matcher.find()) matcher.group().trim() else null
    }

    @JvmStatic
    fun getClipboardUrl(context: Context): String? {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager? ?: return null
        val clip = clipboard.primaryClip ?: return null
        if (clip.itemCount == 0) return null
        // Only the first clip item is read, and coerceToText turns non-text items into text first.
        return extractUrl(clip.getItemAt(0).coerceToText(context)?.toString())
    }

    /**
     * Unlike extractUrl, matches needs the whole string to be a link, so any surrounding words
     * make the result false.
     */
    @JvmStatic
    fun isUrl(text: String?): Boolean = !text.isNullOrEmpty() && Patterns.WEB_URL.matcher(text).matches()
}
