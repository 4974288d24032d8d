// Stand-in for Material's renamed SnackbarManager (app.holder.SnackbarManager): one snackbar at a time, timed out on the main thread.
package app.holder

import android.os.Handler
import android.os.Looper
import media.ui.SnackbarRecord

class SnackbarManager private constructor() {
    interface Callback {
        fun show()
        fun dismiss(event: Int)
    }

    val lock = Any()
    val handler = Handler(Looper.getMainLooper())
    var currentSnackbar: SnackbarRecord? = null
    var nextSnackbar: SnackbarRecord? = null

    fun isCurrentSnackbarLocked(callback: Callback) = currentSnackbar?.callback?.get() === callback

    fun scheduleTimeoutLocked(record: SnackbarRecord) {
        if (record.duration == -2) return
        val millis = if (record.duration > 0) record.duration.toLong() else if (record.duration == -1) 1500L else 2750L
        handler.removeCallbacksAndMessages(record)
        handler.postAtTime({ synchronized(lock) { if (currentSnackbar === record) cancelSnackbarLocked(record, 2) } }, record, android.os.SystemClock.uptimeMillis() + millis)
    }

    fun cancelSnackbarLocked(record: SnackbarRecord, event: Int): Boolean {
        val callback = record.callback.get() ?: return false
        handler.removeCallbacksAndMessages(record)
        callback.dismiss(event)
        return true
    }

    fun showNextSnackbarLocked() {
        val next = nextSnackbar ?: return
        currentSnackbar = next
        nextSnackbar = null
        val callback = next.callback.get()
        if (callback == null) {
            currentSnackbar = null
            return
        }
        callback.show()
        // The timeout starts as show is called; Material's manager starts it only once onShown
        // reports the snackbar shown.
        scheduleTimeoutLocked(next)
    }

    fun dismiss(callback: Callback, event: Int) = synchronized(lock) {
        // Only a current match is cancelled; Material's manager also cancels a matching queued
        // snackbar.
        currentSnackbar?.takeIf { it.callback.get() === callback }?.let { cancelSnackbarLocked(it, event) }
    }

    fun onDismissed(callback: Callback) = synchronized(lock) {
        if (isCurrentSnackbarLocked(callback)) {
            currentSnackbar = null
            showNextSnackbarLocked()
        }
    }

    companion object {
        private val instance = SnackbarManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
