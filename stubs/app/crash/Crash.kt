// Stand-in for Crashlytics' report controller and session finalizer (nothing is collected or sent).
package app.crash

import app.async.Dao
import app.crashmodel.SessionRequest
import java.io.FilenameFilter

class CrashReportingController(
    @JvmField val collectionGate: Gate,
    @JvmField val workers: Workers,
    @JvmField val crashFiles: Folder,
    @JvmField val fileStoreRef: StoreRef,
    @JvmField val deletionSignal: Dao
) {
    class Gate(@JvmField val signal: Any?)
    class Workers(@JvmField val executor: Any?)
    class Folder(@JvmField val directory: Any?)
    class StoreRef(@JvmField val store: Any?)

    companion object {
        @JvmField val reportFilter = FilenameFilter { _, _ -> true }
        @JvmStatic fun handleSession(controller: CrashReportingController, sessionId: String) {}
    }
}

class SessionFinalizer {
    companion object {
        @JvmStatic fun process(finalizer: SessionFinalizer, request: SessionRequest): Any? = null
    }
}
