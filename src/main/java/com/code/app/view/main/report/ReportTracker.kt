/*
 * Logs a handled error as a warning with its stack trace; subclasses can override reportError.
 */
package com.code.app.view.main.report

import android.util.Log

/** Records handled errors for the error report. */
open class ReportTracker {
    open fun reportError(error: Throwable) {
        Log.w("ReportTracker", error.message, error)
    }
}
