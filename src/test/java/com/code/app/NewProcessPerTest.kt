/*
 * Implements Robolectric's environment lifecycle hook so that, before each test's application is
 * set up, the process-wide HlsDownloadManager is emptied and marked for setting up again.
 */
package com.code.app

import com.code.app.downloader.hls.HlsDownloadManager
import kotlinx.coroutines.cancelChildren
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric starts each test with a new application but in the same JVM. The HLS manager is one per process
 * (DownloadManager2.getHlsManager sets it up once), so before each test it starts as a new process's would: no tasks,
 * rows or listeners, and set up again with that test's application and database.
 */
class NewProcessPerTest : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        // Not made here when no test has made it yet: the main looper that it needs does not exist at this point.
        val instance = HlsDownloadManager::class.java.getDeclaredField("instance\$delegate").apply { isAccessible = true }
        // If no test has created it yet, there is nothing left over to clear.
        if (!(instance.get(null) as Lazy<*>).isInitialized()) return
        HlsDownloadManager.instance.apply {
            listeners.clear()
            // A download that the last test left running ends with its process
            tasks.forEach { stopDownload(it.downloadId) }
            // cancelChildren cancels the coroutines launched in the scope but leaves its parent
            // Job active, so the same scope can launch work in the next test.
            scope.coroutineContext.cancelChildren()
            tasks.clear()
            downloadEntities.clear()
            audioStreams.clear()
            progressCallbacks.clear()
            // Cleared last, after the collections are emptied, so the next setup call starts from
            // an empty manager.
            isInitialized = false
        }
    }
}
