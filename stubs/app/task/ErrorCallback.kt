// Stand-ins for a renamed library's error report and its error callback (TaskRunnable kind 0), and emoji2's font config lookup on an obfuscated helper (no font provider here).
package app.task

import com.google.android.gms.internal.play_billing.C_2

class ErrorInfo(@JvmField val code: Int, @JvmField val detail: String?)

interface ErrorCallback {
    fun onError(code: Int, detail: String?, error: Exception)
}

class EmojiConfig(@JvmField val b: Any?)

fun C_2.n(context: android.content.Context): EmojiConfig? = null
