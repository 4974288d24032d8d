/*
 * Checks that an HLS download left unfinished in the database is resumed when the manager opens
 * it. A byte-range playlist is served whose three segments are slices of one file. A row marked
 * DOWNLOADING is seeded into the manager's database file before the manager opens it. The test
 * then polls the manager's DAO until the row completes and compares the merged output with the
 * source bytes.
 */
package com.code.app.downloader.hls

import android.os.Looper
import androidx.room.Room
import com.code.app.downloader.hls.db.HLSDatabase
import com.code.app.downloader.model.DownloadStatus
import com.sun.net.httpserver.HttpServer
import entity.DownloadEntity
import java.io.File
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HlsDownloadJobTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @After
    fun stop() = server.stop(0)

    @Test
    fun restoredByteRangePlaylistIsMergedIntoOneFileAndRecordedCompleted() {
        // Thirty bytes, which the playlist splits into three 10-byte ranges.
        val media = ByteArray(30) { (it * 7 + 1).toByte() }
        // Segment i reads 10 bytes from offset 10·i of all.ts; for example, the second entry is
        // "#EXT-X-BYTERANGE:10@10", which is bytes 10 to 19.
        val playlist = (0 until 3).joinToString("", "#EXTM3U\n#EXT-X-TARGETDURATION:4\n", "#EXT-X-ENDLIST\n") {
            "#EXTINF:4.0,\n#EXT-X-BYTERANGE:10@${it * 10}\nall.ts\n"
        }
        server.createContext("/") { ex ->
            val body = if (ex.requestURI.path.endsWith(".m3u8")) playlist.toByteArray() else {
                // "bytes=10-19" becomes [10, 19]; copyOfRange's end is exclusive, hence the +1
                // that gives 10 bytes.
                val range = ex.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.split("-")?.map { it.toInt() }
                if (range == null) media else media.copyOfRange(range[0], range[1] + 1)
            }
            // A range request is answered with 206 and a plain request with 200, as a server that
            // supports ranges would answer.
            ex.sendResponseHeaders(if (ex.requestHeaders.containsKey("Range")) 206 else 200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        val context = RuntimeEnvironment.getApplication()
        val out = File(context.getExternalFilesDir(null), "Movies/clip.ts")
        // The seed uses the same database file name the manager opens, so the manager finds the
        // row as if the previous process had stopped mid-download.
        val seed = Room.databaseBuilder(context, HLSDatabase::class.java, "hls-downloads.db").build()
        seed.downloadDao().insert(DownloadEntity(id = 7, url = "http://127.0.0.1:${server.address.port}/media.m3u8",
            path = out.absolutePath, status = DownloadStatus.DOWNLOADING.name))
        // The seed's connection is closed before the manager opens the same file.
        seed.close()

        val manager = HlsDownloadManager.instance
        // The context must be set before openDatabase, which needs it to open the file.
        manager.context = context
        manager.openDatabase()
        val deadline = System.currentTimeMillis() + 20_000
        var row: DownloadEntity? = null
        // The loop stops at COMPLETED or at the 20 s deadline; each round runs looper time and
        // then reads the row again from the DAO.
        while (System.currentTimeMillis() < deadline && row?.status != DownloadStatus.COMPLETED.name) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
            Thread.sleep(100)
            row = manager.downloadDao.getAll().firstOrNull()
        }
        assertEquals(DownloadStatus.COMPLETED.name, row?.status)
        // Three segments of 10 bytes each make 30 bytes.
        assertEquals(30L, row?.downloadedBytes)
        assertArrayEquals(media, out.readBytes())
    }
}
