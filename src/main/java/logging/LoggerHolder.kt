/*
 * Exposes Logger as a static field and writes fixed handled and failure messages under the tag
 * "LoggerHolder".
 */
package logging

import android.util.Log

/** Holds the shared logger and reports handled failures. */
object LoggerHolder {
    @JvmField
    val logger = Logger

    @JvmStatic fun reportHandled() { Log.w("LoggerHolder", "handled") }

    @JvmStatic fun reportFailure() { Log.e("LoggerHolder", "failure") }
}
