/*
 * Runs DownloadManager2 against a loopback server with a listener that pushes each reported status
 * into a blocking queue. download() wires the manager by hand, with a context, an OkHttp client
 * and the listener, enqueues a DownloadData built as the link dialog builds one, and pumps the
 * main looper while it polls statuses until COMPLETED arrives or 15 s pass. The two tests then
 * check where the bytes landed.
 */
package com.code.app.downloader.manager

import android.os.Looper
import com.code.app.downloader.DownloadUpdateController
import com.code.app.downloader.DownloadUpdateListener
import com.code.app.downloader.model.DownloadData
import com.code.app.downloader.model.DownloadStatus
import com.code.app.downloader.model.DownloadUpdate
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** DownloadManager2's downloads of a direct link, which run through SafSingleton's storage access. */
@RunWith(RobolectricTestRunner::class)
class DownloadManagerJobTest {
    /**
     * Started when the test object is built; download() adds the /clip.mp4 handler.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }

    @After
    fun stop() = server.stop(0)

    private val body = ByteArray(40_000) { (it * 13 + 5).toByte() }

    /** Enqueues the served clip.mp4 for that target file, as the link dialog does, and waits until it is reported completed. */
    private fun download(target: File): DownloadManager2 {
        server.createContext("/clip.mp4") { ex ->
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        // The listener runs on IO threads and the test thread polls, so the statuses go through a
        // thread-safe queue.
        val statuses = LinkedBlockingQueue<DownloadStatus>()
        val manager = DownloadManager2()
        manager.context = RuntimeEnvironment.getApplication()
        manager.okHttpClient = OkHttpClient()
        manager.listeners.add(DownloadUpdateListener(object : DownloadUpdateController {
            // Updates are delivered in this IO scope, not on the main thread.
            override val scope = CoroutineScope(Dispatchers.IO)
            override fun onDownloadUpdate(update: DownloadUpdate, error: Throwable?) { statuses.add(update.status) }
        }))
        manager.enqueue(DownloadData().apply {
            downloadUid = "clip"
            downloadUrl = "http://127.0.0.1:${server.address.port}/clip.mp4"
            // For a direct link the media URL is the link itself.
            mediaUrl = downloadUrl
            downloadTitle = "clip.mp4"
            // Folder and file both get the chosen path; the manager derives the actual file name
            // from it.
            downloadFolder = target.absolutePath
            downloadFile = target.absolutePath
        })
        val seen = ArrayList<DownloadStatus>()
        val deadline = System.currentTimeMillis() + 15_000
        // Each round runs the main looper's pending work and then waits up to 50 ms for a status.
        while (System.currentTimeMillis() < deadline && DownloadStatus.COMPLETED !in seen) {
            shadowOf(Looper.getMainLooper()).idle()
            statuses.poll(50, TimeUnit.MILLISECONDS)?.let { seen.add(it) }
        }
        // The message lists every status seen, so a timeout shows how far the download got.
        assertTrue(seen.toString(), DownloadStatus.COMPLETED in seen)
        return manager
    }

    @Test
    fun directLinkIsDownloadedIntoTheChosenFileAndReportedCompleted() {
        val target = File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Movies/clip.mp4")
        val manager = download(target)
        assertArrayEquals(body, target.readBytes())
        // The queue's first entry is the one download this test enqueued.
        assertEquals(DownloadStatus.COMPLETED, manager.getDownloadUpdate(manager.downloadQueue.first().downloadId)?.status)
    }

    @Test
    fun chosenNameWithoutExtensionTakesTheServedOneInTheSameFolder() {
        // The folder's name is the chosen name too: only the last segment becomes Movies.mp4
        val folder = File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Movies")
        download(File(folder, "Movies"))
        // The file is written beside the chosen path with .mp4 added, not inside a folder named
        // Movies.
        assertArrayEquals(body, File(folder, "Movies.mp4").readBytes())
    }
}
