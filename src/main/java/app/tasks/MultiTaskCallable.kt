/*
 * Runs one of ten unrelated jobs chosen by an integer kind, with the constructor's context and
 * value cast to whatever types that kind needs. The jobs cover reading an app instance id behind
 * consent checks, loading or caching a user agent string, configuring WebView settings, sending or
 * deleting cached crash reports, handing a session to a crash controller or finalizer, checking a
 * Room query's first column, deleting HLS download rows by uid, and fetching click signals. Each
 * branch trusts the caller to pair kind with matching argument types, so a mismatch throws
 * ClassCastException inside call(). For kind 7 the query is released only in finalize(), never in
 * call().
 */
package app.tasks

import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.text.TextUtils
import android.util.Log
import android.webkit.WebSettings
import androidx.room.RoomSQLiteQuery
import androidx.work.impl.WorkDatabase_Impl
import app.adclient.FlagsHolder
import app.adutil.IntentDispatcher
import app.adutil.LogWriter
import app.async.Dao
import app.async.PendingTask
import app.common.Completion
import app.crash.CrashReportingController
import app.crash.SessionFinalizer
import app.crashfiles.CrashFileStore
import app.crashfiles.FileUtils
import app.crashmodel.SessionRequest
import app.holder.ContinuationTask
import app.holder.CrashCallbackHolder
import app.holder.WorkQueryHolder
import app.support.DocumentTreeNode
import app.strings.StringBuilders
import com.code.app.downloader.hls.db.dao.DownloadDao_Impl
import com.google.android.gms.ads.nonagon.signalgeneration.a_2
import com.google.android.gms.common.internal.H
import com.google.android.gms.internal.ads.U6_2
import com.google.android.gms.internal.ads.Y6_2
import com.google.android.gms.internal.play_billing.C_2
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService

/**
 * A single Callable type stands in for many small tasks, so callers pick the job through kind
 * rather than through a subclass.
 */
class MultiTaskCallable : Callable<Any?> {

    /**
     * Values 0 through 8 have their own branches in call(); any other value falls through to the
     * click-signals branch.
     */
    val kind: Int
    val value: Any?
    val context: Any?

    override fun call(): Any? {
        // Each branch returns its own result type, which is why the declared return type is Any?.
        when (kind) {
            0 -> {
                val container = context as AppContainer
                // prepare() runs before the store is read, so requireInitialized and loadForApp
                // see a host that has already been prepared.
                container.host.prepare()
                val store = container.host.store
                AnalyticsHost.requireInitialized(store)
                return store.loadForApp(value as String)
            }
            1 -> {
                val request = value as AppInstanceRequest
                val appId = request.appId
                H.i(appId)
                val host = context as AnalyticsHost
                val consent = host.consentFor(appId)
                val storageType = ConsentType.ANALYTICS_STORAGE
                // An id is returned only when both the host's stored consent for the app and the
                // consent settings parsed from the request grant analytics storage; if either
                // denies it, a warning is logged and null is returned.
                if (consent.isGranted(storageType) && ConsentSettings.fromString(100, request.consentSettings).isGranted(storageType)) return host.loadApp(request).appInstanceId()
                else host.logger().warning.log("Analytics storage consent denied. Returning null app instance id")
                return null
            }
            2 -> {
                val remoteContext: Context? = value as Context?
                val localContext: Context? = context as Context?
                val prefs: SharedPreferences
                val persist: Boolean
                // A non-null value context selects the remote preferences, which are only read
                // (persist false); without it the local preferences are used and may be written
                // back (persist true).
                if (remoteContext != null) {
                    LogWriter.debug("Attempting to read user agent from Google Play Services.")
                    prefs = remoteContext.getSharedPreferences("admob_user_agent", Context.MODE_PRIVATE)
                    persist = false
                } else {
                    LogWriter.debug("Attempting to read user agent from local cache.")
                    // The local context must be non-null here, and also below whenever the cached
                    // string is empty, or the !! throws.
                    prefs = localContext!!.getSharedPreferences("admob_user_agent", Context.MODE_PRIVATE)
                    persist = true
                }
                var str: String? = prefs.getString("user_agent", "")
                // TextUtils.isEmpty treats both null and the "" default as a cache miss.
                if (TextUtils.isEmpty(str)) {
                    LogWriter.debug("Reading user agent from WebSettings")
                    str = WebSettings.getDefaultUserAgent(localContext!!)
                    // With a remote context and an empty cache, the freshly read agent is returned
                    // but not stored anywhere.
                    if (persist) {
                        prefs.edit().putString("user_agent", str).apply()
                        LogWriter.debug("Persisting user agent.")
                    }
                }
                return str
            }
            3 -> {
                val appContext: Context = context as Context
                val settingsObject: Any? = value
                IntentDispatcher.shared
                // The WebView database is pointed at the app's own database directory before the
                // database and DOM storage are enabled.
                val path: String = appContext.getDatabasePath("com.google.android.gms.ads.db").absolutePath
                val ws: WebSettings = settingsObject as WebSettings
                ws.setDatabasePath(path)
                ws.setDatabaseEnabled(true)
                ws.setDomStorageEnabled(true)
                ws.setDisplayZoomControls(false)
                ws.setBuiltInZoomControls(true)
                ws.setSupportZoom(true)
                val u6: U6_2 = Y6_2.C0
                // The flag value is read as Any and cast, so text zoom is pinned to 100 only when
                // the flag reads true; otherwise the WebView's current text zoom is left
                // untouched.
                if (FlagsHolder.instance.flags.read(u6) as Boolean) {
                    ws.setTextZoom(100)
                }
                ws.setAllowContentAccess(false)
                // The result is always true once the settings have been applied.
                return true
            }
            4 -> {
                val enabled: Boolean = value as Boolean
                val holder = context as CrashCallbackHolder
                val result: PendingTask<*>
                // true sends cached reports through the controller's executor; false deletes every
                // cached report and returns a task built from null.
                if (enabled) {
                    // The log call is skipped unless that level is enabled for the tag.
                    if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) Log.d(
                        "FirebaseCrashlytics",
                        "Sending cached crash reports...",
                        null
                    )
                    val tokenValid = enabled
                    val controller = holder.controller as CrashReportingController
                    val collectionGate = controller.collectionGate
                    if (!tokenValid) {
                        throw IllegalStateException("An invalid data collection token was used.")
                    }
                    val signal = collectionGate.signal as Dao
                    // The collection gate's signal is completed before the continuation is
                    // chained, so work waiting on the gate can proceed.
                    signal.complete(null)
                    val executor = controller.workers.executor as ExecutorService
                    val continuation = ContinuationTask(9, this, executor)
                    val pending = holder.task as PendingTask<*>
                    // The returned task finishes only after the holder's pending task and then the
                    // continuation run on the controller's executor.
                    result = pending.continueOn(executor, continuation)
                } else {
                    if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                        Log.v(
                            "FirebaseCrashlytics",
                            "Deleting cached crash reports...",
                            null
                        )
                    }
                    val controller = holder.controller as CrashReportingController
                    val crashFiles = controller.crashFiles
                    val filter = CrashReportingController.reportFilter
                    val reportFiles = (crashFiles.directory as File).listFiles(filter)
                    val reportList = FileUtils.asList(reportFiles)
                    val iterator = reportList.iterator()
                    // Each file matched by the report filter is deleted, and the boolean result of
                    // delete() is ignored.
                    while (iterator.hasNext()) {
                        (iterator.next() as File).delete()
                    }
                    val storeController = holder.controller as CrashReportingController
                    val fileStore = storeController.fileStoreRef.store as CrashFileStore
                    val paths = fileStore.paths
                    val reportsDir = paths.reportsDir as File
                    val reports = reportsDir.listFiles()
                    val reportsList = FileUtils.asList(reports)
                    // The reports, priority-reports and native-reports directories are cleared in
                    // turn.
                    CrashFileStore.deleteAll(reportsList)
                    val priorityDir = paths.priorityReportsDir as File
                    val priorityReports = priorityDir.listFiles()
                    val priorityList = FileUtils.asList(priorityReports)
                    CrashFileStore.deleteAll(priorityList)
                    val nativeDir = paths.nativeReportsDir as File
                    val nativeReports = nativeDir.listFiles()
                    val nativeList = FileUtils.asList(nativeReports)
                    CrashFileStore.deleteAll(nativeList)
                    // The deletion signal is completed only after all three directories have been
                    // processed.
                    storeController.deletionSignal.complete(null)
                    result = C_2.r(null)
                }
                return result
            }
            5 -> {
                val controller = context as CrashReportingController
                val sessionId = value as String
                // The session is handed to the controller, and the branch always returns null.
                CrashReportingController.handleSession(controller, sessionId)
                return null
            }
            6 -> {
                val finalizer = context as SessionFinalizer
                return SessionFinalizer.process(finalizer, value as SessionRequest)
            }
            7 -> {
                val database = (context as WorkQueryHolder).database as WorkDatabase_Impl
                val cursor: Cursor = database.query(value as RoomSQLiteQuery, null)
                try {
                    // An empty result yields false; otherwise the first column of the first row
                    // decides, so 0 gives false and 3 gives true.
                    if (!cursor.moveToFirst()) return false
                    if (cursor.getInt(0) != 0) return true
                    return false
                } finally {
                    // The cursor is closed on every return path.
                    cursor.close()
                }
            }
            8 -> {
                val builder = StringBuilders.start("DELETE FROM hlsdownload WHERE uid IN (")
                // The SQL text is built with one placeholder per uid, so the number of bound
                // values matches the array length.
                val uids = value as IntArray
                val count = uids.size
                DocumentTreeNode.appendPlaceholders(count, builder)
                builder.append(")")
                val sql = builder.toString()
                val dao = context as DownloadDao_Impl
                val database = dao.database
                // Both checks run before the writable database is opened or the statement is
                // compiled.
                database.assertNotMainThread()
                database.assertNotSuspendingTransaction()
                val openHelper = database.openHelper
                val db = openHelper.writableDatabase
                val st = db.compileStatement(sql)
                var index = 0
                var position = 1
                // SQLite parameters are 1-based, so position runs one ahead of index: for uids [4,
                // 7], position 1 gets 4 and position 2 gets 7.
                while (index < count) {
                    st.bindLong(position, (uids[index]).toLong())
                    ++index
                    position += 1
                }
                val txDatabase = dao.database
                txDatabase.beginTransaction()
                // setTransactionSuccessful() is reached only when executeUpdateDelete() returns
                // normally; endTransaction() runs in the finally block even when it throws.
                try {
                    st.executeUpdateDelete()
                    txDatabase.setTransactionSuccessful()
                } finally {
                    txDatabase.endTransaction()
                }
                // The row count from executeUpdateDelete() is discarded, and the caller gets
                // Completion.INSTANCE.
                return Completion.INSTANCE
            }
            else -> {
                // This branch handles every kind outside 0 through 8.
                val signals = context as a_2
                return signals.getClickSignals(value as String)
            }
        }
    }

    /**
     * Only kind 7 has cleanup: its query is released when this object is finalized, so call() can
     * use the same query more than once beforehand.
     */
    @Throws(Throwable::class)
    fun finalize() {
        when (kind) {
            7 -> {
                val query = value as RoomSQLiteQuery
                query.release()
                return
            }
        }
    }

    constructor(kind: Int, context: Any?, value: Any?) {
        this.kind = kind
        this.context = context
        this.value = value
    }

    /**
     * Overload resolution picks this constructor when the second argument is statically a Context;
     * it stores the same three fields as the one above.
     */
    constructor(kind: Int, context: Context?, value: Any?) {
        this.kind = kind
        this.value = value
        this.context = context
    }
}
