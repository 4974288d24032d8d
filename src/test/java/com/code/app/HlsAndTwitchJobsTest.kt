/*
 * Checks HLS playlist downloads and Twitch links end to end in MainActivity under Robolectric. A
 * loopback HttpServer serves master and media playlists whose segments are byte ranges of one
 * all.ts file. It also serves a separate audio playlist and the Twitch token and helix answers,
 * and start() points the twitch.api.url and twitch.auth.url properties at it. The RecordingWebView
 * shadow keeps each DATAPARSER bridge, so that a test can report the master playlist a Twitch page
 * would load. Tests then check the recorded Range requests, the saved file's bytes and the rows in
 * the HLS download database.
 */
package com.code.app

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.code.app.downloader.hls.HlsDownloadManager
import com.code.app.downloader.model.DownloadStatus
import com.code.app.utils.FileUtils
import com.code.app.view.main.MainActivity
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import android.webkit.WebView
import com.code.data.scrapper.webview.WebViewScrapper
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.ThreadPoolExecutor

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HlsAndTwitchJobsTest.RecordingWebView::class])
class HlsAndTwitchJobsTest {
    /**
     * Port 0 lets the system pick a free port, which is read back in base.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val base get() = "http://127.0.0.1:${server.address.port}"
    /**
     * The media is 30 bytes, so three segments are 10 bytes each at offsets 0, 10 and 20, which
     * are the ranges the tests expect.
     */
    private val media = ByteArray(30) { (it * 7 + 1).toByte() }
    private val audio = ByteArray(12) { (it * 5 + 3).toByte() }
    /**
     * Holds each Range header seen, prefixed by its path. Handler threads add to it under its
     * lock, and the tests compare it sorted.
     */
    private val ranges = mutableListOf<String>()
    /**
     * Lists two variants, 1080p then 480p, with paths relative to the master; the lower one is the
     * second entry, picked at index 1.
     */
    private val master = """
        #EXTM3U
        #EXT-X-STREAM-INF:BANDWIDTH=6000000,RESOLUTION=1920x1080
        chunked/index.m3u8
        #EXT-X-STREAM-INF:BANDWIDTH=1400000,RESOLUTION=852x480
        480p30/index.m3u8
        """.trimIndent() + "\n"

    /** Keeps the page scripts' bridges so that the test can play the Twitch page's part, as a WebView here loads nothing. */
    @Implements(WebView::class)
    class RecordingWebView : ShadowWebView() {
        @Implementation
        override fun addJavascriptInterface(obj: Any, name: String) {
            super.addJavascriptInterface(obj, name)
            // Only the bridge named DATAPARSER is kept; the shadow still registers every bridge as
            // usual.
            if (name == "DATAPARSER") pageScripts.add(obj as WebViewScrapper.DataParserScriptInterface)
        }
    }

    companion object {
        /**
         * The shadow is a nested class with no reference to the test, so bridges go into this
         * shared list, which stop() clears between tests.
         */
        val pageScripts = java.util.concurrent.CopyOnWriteArrayList<WebViewScrapper.DataParserScriptInterface>()
    }

    /** A media playlist of that many segments, equal byte ranges of all.ts that together make the media. */
    private fun byteRangePlaylist(segments: Int) = (0 until segments).joinToString("", "#EXTM3U\n#EXT-X-TARGETDURATION:4\n", "#EXT-X-ENDLIST\n") {
        "#EXTINF:4.0,\n#EXT-X-BYTERANGE:${media.size / segments}@${it * media.size / segments}\nall.ts\n"
    }

    @Before
    fun start() {
        // Three ranges of 10 bytes, so the segments read #EXT-X-BYTERANGE:10@0, 10@10 and 10@20.
        val variant = byteRangePlaylist(3)
        server.createContext("/") { ex ->
            val path = ex.requestURI.path
            val range = ex.requestHeaders.getFirst("Range")
            // The second three segments of /hls/slow/ take a while to come
            if (path == "/hls/slow/all.ts" && (range?.substringAfter("=")?.substringBefore("-")?.toInt() ?: 0) >= 15) Thread.sleep(700)
            // Only ranged requests are recorded, so playlist fetches stay out of ranges.
            if (range != null) synchronized(ranges) { ranges.add("$path $range") }
            val body = when {
                // These are the token and helix answers for the Twitch API; the thumbnails they
                // name fall through to a 404.
                path == "/oauth2/token" -> """{"access_token":"tok","token_type":"bearer"}""".toByteArray()
                path == "/helix/clips" -> """{"data":[{"id":"FunnyClip","title":"Funny clip","thumbnail_url":"$base/c.jpg","duration":"30s"}]}""".toByteArray()
                path == "/helix/videos" -> """{"data":[{"id":"123","title":"Speedrun","thumbnail_url":"$base/123.jpg","duration":"1m"}]}""".toByteArray()
                // A variant whose audio is a separate stream (an AUDIO group)
                path == "/split/master.m3u8" -> ("#EXTM3U\n#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"English\",URI=\"audio.m3u8\"\n" +
                    "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720,AUDIO=\"aud\"\nvideo/index.m3u8\n").toByteArray()
                path.endsWith("audio.m3u8") -> "#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.0,\naud.ts\n#EXT-X-ENDLIST\n".toByteArray()
                path.endsWith("aud.ts") -> audio
                // Checked after the more specific paths above, such as /split/master.m3u8, which
                // it would otherwise catch.
                path.endsWith("master.m3u8") -> master.toByteArray()
                path == "/hls/slow/index.m3u8" -> byteRangePlaylist(6).toByteArray()
                // Segment addresses from the server root
                path == "/hls/rooted/index.m3u8" -> variant.replace("all.ts", "/hls/low/all.ts").toByteArray()
                // Reached only after the slow and rooted playlists are handled above, so every
                // other index.m3u8 gets the three-range variant.
                path.endsWith("index.m3u8") -> variant.toByteArray()
                // A header of bytes=10-19 is inclusive, so copyOfRange(10, 20) returns its 10
                // bytes; with no range the whole media goes out.
                path.endsWith("all.ts") -> range?.removePrefix("bytes=")?.split("-")?.map { it.toInt() }
                    ?.let { media.copyOfRange(it[0], it[1] + 1) } ?: media
                else -> ByteArray(0)
            }
            ex.responseHeaders.add("Content-Type", if (path.endsWith(".m3u8")) "application/vnd.apple.mpegurl" else "video/mp2t")
            val head = ex.requestMethod == "HEAD"
            // An empty body means 404, a ranged reply is a 206 and anything else a 200; HEAD gets
            // headers only.
            ex.sendResponseHeaders(if (body.isEmpty()) 404 else if (range != null) 206 else 200, if (head) -1 else body.size.toLong())
            if (!head) ex.responseBody.use { it.write(body) } else ex.close()
        }
        server.start()
        System.setProperty("twitch.api.url", "$base/helix/")
        System.setProperty("twitch.auth.url", "$base/oauth2/token")
    }

    @After
    fun stop() {
        server.stop(0)
        System.clearProperty("twitch.api.url")
        System.clearProperty("twitch.auth.url")
        pageScripts.clear()
    }

    /** The texts a user can see or pick in a view: its text views and each entry of its pickers. */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is Spinner -> (0 until (view.adapter?.count ?: 0)).flatMap { texts(view.adapter.getView(it, null, view)) }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Waits until the dialog's pickers list both variants of the master playlist. */
    private fun waitForBothVariants(dialog: AlertDialog) =
        waitFor("both variants") { texts(dialog.window!!.decorView).let { t -> t.any { "1920x1080" in it } && t.any { "852x480" in it } } }

    /** Opens a Twitch link; the API answers, the page scrape starts, and the test reports the master playlist the page loaded. */
    private fun openTwitch(activity: MainActivity, link: String, masterPath: String): AlertDialog {
        activity.openLink(link)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The scrape has started once a DATAPARSER bridge is registered.
        waitFor("the Twitch page scrape") { pageScripts.isNotEmpty() }
        // The newest bridge is told, as a LOAD_RESOURCE result, of the master playlist at this
        // server's path.
        pageScripts.last().onResult("$base$masterPath", "LOAD_RESOURCE")
        // also returns the dialog once both variants are listed.
        return dialog.also(::waitForBothVariants)
    }

    /** Picks the lower of the two variants in the dialog and downloads it. */
    private fun downloadLowerVariant(dialog: AlertDialog) {
        // Index 1 is the second variant, 852x480.
        dialog.findViewById<Spinner>(R.id.download_resolution)!!.setSelection(1)
        // Advancing the looper lets the spinner's selection be delivered before Download is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    private fun startApp(): MainActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun pastedPlaylistLinkIsDownloadedByRangesMergedAndRecorded() {
        val activity = startApp()
        val link = "$base/hls/low/index.m3u8"
        activity.openListed(link).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val list = activity.listFragment()
        // The list row must complete under the playlist's own link.
        waitFor("the completed row") { list.getViewModel().getOriginalList().any { it.update.status == DownloadStatus.COMPLETED && it.update.downloadUrl == link } }
        // The list hears of the completion as the engine records it in hls-downloads.db
        waitFor("the recorded row") { HlsDownloadManager.instance.downloadDao.getAll().any { it.url == link && it.status == DownloadStatus.COMPLETED.name } }
        val row = HlsDownloadManager.instance.downloadDao.getAll().single { it.url == link }
        val saved = File(row.path)
        // The file is saved in the default download directory and holds the three segments merged
        // back into the 30 bytes of media.
        assertEquals(FileUtils.getDefaultDownloadDir().absolutePath, saved.parentFile!!.absolutePath)
        assertTrue(saved.readBytes().contentEquals(media))
        // The three segments are fetched as byte ranges of one file
        assertEquals(listOf(0, 10, 20).map { "/hls/low/all.ts bytes=$it-${it + 9}" }, ranges.sorted())
    }

    @Test
    fun segmentAddressesFromTheServerRootAreFetchedThere() {
        val link = "$base/hls/rooted/index.m3u8"
        startApp().openListed(link).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the recorded row") { HlsDownloadManager.instance.downloadDao.getAll().any { it.url == link && it.status == DownloadStatus.COMPLETED.name } }
        // Even with root-relative addresses, the segments come from /hls/low/all.ts at the same
        // three ranges.
        assertEquals(listOf(0, 10, 20).map { "/hls/low/all.ts bytes=$it-${it + 9}" }, ranges.sorted())
    }

    @Test
    fun playlistDownloadIsPausedAndResumedFromItsRow() {
        val activity = startApp()
        val link = "$base/hls/slow/index.m3u8"
        activity.openListed(link).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Reads the row's status afresh on each call; it is null before the row appears.
        val status = { activity.listFragment().getViewModel().getOriginalList().firstOrNull { it.update.downloadUrl == link }?.update?.status }
        // The 700 ms delays on the later segments keep the download in DOWNLOADING long enough to
        // pause it.
        waitFor("the running download") { status() == DownloadStatus.DOWNLOADING }
        activity.rowView(link).findViewById<View>(R.id.actionButton).performClick()
        waitFor("the paused download") { status() == DownloadStatus.PAUSED }
        activity.rowView(link).findViewById<View>(R.id.actionButton).performClick()
        waitFor("the resumed download to complete") { status() == DownloadStatus.COMPLETED }
        // After the resume, the saved file must still hold all 30 bytes in order.
        assertTrue(File(HlsDownloadManager.instance.downloadDao.getAll().single { it.url == link }.path).readBytes().contentEquals(media))
    }

    @Test
    fun twitchVideoLinkListsItsVariants() {
        // Passes once openTwitch sees both variants listed in the dialog.
        openTwitch(startApp(), "https://www.twitch.tv/videos/123", "/vod/master.m3u8")
    }

    @Test
    fun twitchPageScrapeLeavesNoThreadsBehind() {
        openTwitch(startApp(), "https://www.twitch.tv/videos/123", "/vod/master.m3u8")
        // The scrapper that heard the page's report ran it on its own pool, whose threads end once idle
        val scrapper = pageScripts.last().let { it.javaClass.getDeclaredField("this\$0").apply { isAccessible = true }.get(it) }
        val pool = WebViewScrapper::class.java.getDeclaredField("eventExecutor").apply { isAccessible = true }.get(scrapper) as ThreadPoolExecutor
        // poolSize falls to 0 only once every worker thread has ended.
        waitFor("the scrapper's threads to end") { pool.poolSize == 0 }
    }

    @Test
    fun pastedMasterPlaylistLinkListsBothVariantsAndDownloadsThePickedOne() {
        val activity = startApp()
        activity.openLink("$base/hls/master.m3u8")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        waitForBothVariants(dialog)
        // The lower variant is picked, so the engine's own choice of the highest would fetch other segments
        downloadLowerVariant(dialog)
        val variant = "$base/hls/480p30/index.m3u8"
        // The recorded url is the picked variant's playlist, resolved against the master's
        // directory.
        waitFor("the picked variant's download") { HlsDownloadManager.instance.downloadDao.getAll().any { it.url == variant && it.status == DownloadStatus.COMPLETED.name } }
        // Only the 480p30 segments were fetched, at the three 10-byte ranges.
        assertEquals(listOf(0, 10, 20).map { "/hls/480p30/all.ts bytes=$it-${it + 9}" }, ranges.sorted())
    }

    @Test
    fun separateAudioStreamIsFetchedWithTheVideoAndBothGoToTheJoin() {
        val activity = startApp()
        activity.openLink("$base/split/master.m3u8")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The split master has one variant, 1280x720, whose audio comes from the aud group.
        waitFor("the variant") { texts(dialog.window!!.decorView).any { "1280x720" in it } }

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val video = "$base/split/video/index.m3u8"
        // The row ends in ERROR once the join fails, and that is the state the test waits for.
        waitFor("the join's end") { HlsDownloadManager.instance.downloadDao.getAll().any { it.url == video && it.status == DownloadStatus.ERROR.name } }
        val row = HlsDownloadManager.instance.downloadDao.getAll().single { it.url == video }
        // Both playlists were downloaded into the task's part files, which the join reads
        val parts = File(activity.getExternalFilesDirs("downloads")[0], "file_${row.id}")
        assertTrue(File(parts, "${Math.abs(row.id)}_video.mp4").readBytes().contentEquals(media))
        assertTrue(File(parts, "${Math.abs(row.id)}_audio.mp4").readBytes().contentEquals(audio))
        // The audio segment is fetched whole with no Range header, so only the video's three
        // ranges are recorded.
        assertEquals(listOf(0, 10, 20).map { "/split/video/all.ts bytes=$it-${it + 9}" }, ranges.sorted())
        // Robolectric's MediaExtractor parses no file (it only knows tracks that a test registers), so the join stops here
        assertEquals("Error input file: No video track", row.error)
    }

    @Test
    fun twitchClipLinkListsItsVariantsAndDownloadsThePickedOne() {
        val activity = startApp()
        // The clip's master is reported under /clip/, so the picked variant resolves to
        // /clip/480p30/index.m3u8.
        downloadLowerVariant(openTwitch(activity, "https://clips.twitch.tv/FunnyClip", "/clip/master.m3u8"))
        val variant = "$base/clip/480p30/index.m3u8"
        val list = activity.listFragment()
        waitFor("the completed row") { list.getViewModel().getOriginalList().any { it.update.status == DownloadStatus.COMPLETED && it.update.downloadUrl == variant } }
        val saved = File(HlsDownloadManager.instance.downloadDao.getAll().single { it.url == variant }.path)
        // Saved and listed under the clip's title, as the dialog row lists it, holding the merged segments
        assertEquals("Funny clip.mp4", saved.name)
        // The path is the assertion message, shown if the file lies outside the download
        // directory.
        assertTrue(saved.absolutePath, saved.absolutePath.startsWith(FileUtils.getDefaultDownloadDir().absolutePath))
        assertTrue(list.getViewModel().getOriginalList().any { it.update.downloadTitle == "Funny clip.mp4" })
        assertTrue(saved.readBytes().contentEquals(media))
        // The row keeps that name after a restart, read back from hls-downloads.db
        val relisted = activity.restart().listFragment()
        waitFor("the row after a restart") {
            relisted.getViewModel().getOriginalList().any { it.update.downloadTitle == "Funny clip.mp4" && it.update.status == DownloadStatus.COMPLETED }
        }
    }
}
