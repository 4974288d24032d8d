// Stand-ins for Crashlytics' report sending (nothing is sent).
package crash

import L6.PendingTask

class ReportManager {
    /**
     * Crashlytics sends the queued reports here, but this stub ignores the executor and token,
     * sends nothing and returns a task holding null.
     */
    fun sendReports(executor: java.util.concurrent.ExecutorService, token: Any?): PendingTask<*> = PendingTask<Any?>(null)
}

class ReportController {
    @JvmField val reportManager = ReportManager()
}

class ReportTask(@JvmField val controller: ReportController)

object ReportSender {
    @JvmStatic fun sendPending(controller: ReportController): PendingTask<*> = PendingTask<Any?>(null)
}
