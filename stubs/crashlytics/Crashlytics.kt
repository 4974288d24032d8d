// Stand-in for Crashlytics internals (breadcrumb handler, core, log task, stream helpers); never started here.
package crashlytics

import java.io.Closeable
import java.io.InputStream
import java.util.concurrent.ExecutorService

class CrashController(@JvmField val backgroundWorker: ExecutorService)

class CrashCore(@JvmField val startTime: Long, @JvmField val controller: CrashController)

class BreadcrumbHandler(@JvmField val core: CrashCore)

class WriteLogTask(controller: CrashController, timestamp: Long, message: String) : Runnable {
    override fun run() {}
}

object CommonUtils {
    @JvmStatic fun streamToString(stream: InputStream): String = stream.bufferedReader().readText()
    /**
     * Close failures propagate, while Crashlytics catches the IOException and logs the message.
     */
    @JvmStatic fun closeOrLog(closeable: Closeable?, message: String) { closeable?.close() }
}
