/*
 * A provider that returns a new ReportTracker on every get.
 */
package com.code.app.view.main.report

import provider.ValueProvider

/** Gives the error reporter. */
object ReportTrackerFactory : ValueProvider {
    override fun get(): Any = ReportTracker()
}
