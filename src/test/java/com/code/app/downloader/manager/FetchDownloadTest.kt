/*
 * Exercises Fetch configured as the app configures it: an OkHttp sequential downloader, a limit of
 * two concurrent downloads and ContentUriFetcher as the storage resolver. A listener turns each
 * callback into a string in a blocking queue, and next() reads the queue one event at a time while
 * it idles the main looper, so each test asserts the exact order of events. Each test registers
 * its own server handler for the path it enqueues, and stop() closes the Fetch instance and the
 * server.
 */
package com.code.app.downloader.manager

import android.net.Uri
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.Downloader
import com.tonyodev.fetch2okhttp.OkHttpDownloader
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Downloads as DownloadManager2 sets Fetch up: ContentUriFetcher resolves the output, requests built as StartDownloadCoroutine builds them. */
@RunWith(RobolectricTestRunner::class)
class FetchDownloadTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Listener callbacks write here and next() reads, each event string once.
     */
    private val events = LinkedBlockingQueue<String>()
    private val body = ByteArray(50_000) { (it * 31 + 7).toByte() }
    private val target = File(context.filesDir, "Downloads/clip.mp4")
    private val fetch = Fetch.getInstance(
        FetchConfiguration.Builder(context)
            .setHttpDownloader(OkHttpDownloader(OkHttpClient(), Downloader.FileDownloaderType.SEQUENTIAL))
            .setDownloadConcurrentLimit(2)
            .setStorageResolver(ContentUriFetcher(0, context, context.cacheDir.absolutePath))
            .build()
    ).addListener(object : FetchListener {
        override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
            // progress is a percentage, so "progress 100" means every byte has arrived.
            events.add("progress ${download.progress}")
        }
        override fun onCompleted(download: Download) { events.add("completed") }
        override fun onError(download: Download, error: Error, throwable: Throwable?) { events.add("error $error") }
        override fun onPaused(download: Download) { events.add("paused") }
        override fun onDeleted(download: Download) { events.add("deleted") }
    })

    @After
    fun stop() {
        fetch.close()
        server.stop(0)
    }

    private fun enqueue(path: String): Int {
        val request = B9.m_2("http://127.0.0.1:${server.address.port}$path", Uri.fromFile(target).toString())
        request.s(H9.r_2(LinkedHashMap()).apply { n("data_title", "clip.mp4") })
        request.c("User-Agent", "test")
        fetch.c(request, null, null)
        // The returned Int is what the tests pass to status, pause, resume and retry.
        return request.z()
    }

    private fun next(): String? {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            // Idling runs any listener callbacks posted to the main looper before the queue is
            // polled.
            shadowOf(Looper.getMainLooper()).idle()
            events.poll(20, TimeUnit.MILLISECONDS)?.let { return it }
        }
        // A null after 10 s makes the following assertEquals fail with the missing event.
        return null
    }

    private fun status(id: Int): Status? {
        var status: Status? = null
        // status stays null when no download has that id, which is what the removal checks expect.
        fetch.getDownload(id) { status = it?.status }
        return status
    }

    @Test
    fun servedFileIsWrittenToTheTargetWithProgressAndCompleted() {
        server.createContext("/clip.mp4") { ex ->
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        val id = enqueue("/clip.mp4")
        assertEquals("progress 100", next())
        assertEquals("completed", next())
        assertArrayEquals(body, target.readBytes())
        assertEquals(Status.COMPLETED, status(id))
    }

    @Test
    fun pausedDownloadResumesWithARangeRequest() {
        val ranges = LinkedBlockingQueue<String>()
        val release = CountDownLatch(1)
        server.createContext("/clip.mp4") { ex ->
            val range = ex.requestHeaders.getFirst("Range")
            ranges.add(range ?: "none")
            try {
                if (range == null) {
                    // The first request announces all 50 000 bytes, sends 20 000 and then holds
                    // the connection until release, so the download is stopped mid-way when
                    // paused.
                    ex.sendResponseHeaders(200, body.size.toLong())
                    ex.responseBody.write(body, 0, 20_000)
                    ex.responseBody.flush()
                    release.await(10, TimeUnit.SECONDS)
                } else {
                    // For "bytes=20000-", from is 20 000, and the reply is a 206 carrying the
                    // remaining 30 000 bytes.
                    val from = range.removePrefix("bytes=").removeSuffix("-").toInt()
                    ex.sendResponseHeaders(206, (body.size - from).toLong())
                    ex.responseBody.write(body, from, body.size - from)
                }
            } finally {
                // Closing can throw if the client has already dropped the connection; runCatching
                // keeps that inside the handler.
                runCatching { ex.close() }
            }
        }
        val id = enqueue("/clip.mp4")
        var downloaded = 0L
        // Spins until Fetch reports the first 20 000 bytes, so the pause comes after them.
        while (downloaded < 20_000) fetch.getDownload(id) { downloaded = it!!.downloaded }
        fetch.pause(listOf(id))
        // Releases the held first response so its handler can return and close the connection.
        release.countDown()
        assertEquals("paused", next())
        assertEquals(Status.PAUSED, status(id))
        fetch.resume(listOf(id), null, null)
        assertEquals("progress 100", next())
        assertEquals("completed", next())
        // The second request asks from byte 20 000 instead of starting again at zero.
        assertEquals(listOf("none", "bytes=20000-"), listOf(ranges.take(), ranges.take()))
        assertArrayEquals(body, target.readBytes())
    }

    @Test
    fun failedDownloadRetriesToCompletion() {
        // Counts the server's hits, so only the first gets the error.
        var calls = 0
        server.createContext("/clip.mp4") { ex ->
            if (calls++ == 0) {
                // A 500 with no body, which Fetch reports as REQUEST_NOT_SUCCESSFUL.
                ex.sendResponseHeaders(500, -1)
            } else {
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.write(body)
            }
            ex.close()
        }
        val id = enqueue("/clip.mp4")
        assertEquals("error ${Error.REQUEST_NOT_SUCCESSFUL}", next())
        assertEquals(Status.FAILED, status(id))
        fetch.retry(listOf(id), null, null)
        // After the retry, the second hit serves the full body.
        assertEquals("progress 100", next())
        assertEquals("completed", next())
        assertArrayEquals(body, target.readBytes())
    }

    @Test
    fun removeForgetsTheDownloadAndDeleteAlsoDeletesTheFile() {
        server.createContext("/clip.mp4") { ex ->
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        val first = enqueue("/clip.mp4")
        assertEquals("progress 100", next())
        assertEquals("completed", next())
        // After this call the download is gone from Fetch, but its file is expected to stay on
        // disk.
        fetch.f(listOf(first), null)
        assertEquals(null, status(first))
        assertTrue(target.exists())

        // The query makes the URL differ from the first one, while HttpServer still matches the
        // context by the path alone.
        val second = enqueue("/clip.mp4?again")
        assertEquals("progress 100", next())
        assertEquals("completed", next())
        // This call on the second download is expected to raise a deleted event, drop the record
        // and remove the file.
        fetch.b(listOf(second), null)
        assertEquals("deleted", next())
        assertEquals(null, status(second))
        assertFalse(target.exists())
    }
}
