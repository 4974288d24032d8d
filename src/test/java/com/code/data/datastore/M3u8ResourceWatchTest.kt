/*
 * Runs M3u8ScrapTask as a Flowable through ScrapeCallable, then feeds the scrapper's WebView
 * client a resource load for a playlist on a local server. It checks the WebViewResult emitted for
 * each variant in that playlist. The parser watches any URL ending in .m3u8, and the scrapper is
 * built from the same pattern list, so the reported load matches. The post-execution scheduler is
 * trampoline, so results are delivered on whichever thread produces them.
 */
package com.code.data.datastore

import android.webkit.WebView
import com.code.app.downloader.manager.ScrapeCallable
import com.code.data.model.webview.WebViewResult
import com.code.data.scrapper.ContentParser
import com.code.data.scrapper.webview.WebViewScrapper
import com.code.data.utils.DataUtils
import com.sun.net.httpserver.HttpServer
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subscribers.TestSubscriber
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
class M3u8ResourceWatchTest {
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        base = "http://127.0.0.1:${server.address.port}"
        // One context answers every path under /hls/: audio.m3u8 gets the audio-only list, and
        // anything else, master.m3u8 included, gets the two-variant master. The master's second
        // URI is absolute on /cdn/, so it has to be kept as it is rather than resolved against
        // /hls/.
        server.createContext("/hls/") { exchange ->
            val playlist = if (exchange.requestURI.path == "/hls/audio.m3u8") {
                // An audio-only variant, and a last line that is a variant tag with no stream line after it
                "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=64000,CODECS=\"mp4a.40.2\"\nsound.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=1"
            } else "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow.m3u8\n" +
                "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720,CODECS=\"avc1\"\n$base/cdn/high.m3u8\n"
            val bytes = playlist.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    /**
     * stop(0) shuts the server down without waiting for open exchanges.
     */
    @After
    fun stop() = server.stop(0)

    /** Plays a page whose engine requests that playlist, and collects what the watching task emits. */
    private fun watch(playlist: String): TestSubscriber<WebViewResult> {
        val context = RuntimeEnvironment.getApplication()
        val params = DataStoreParams(context, object : executor.PostExecutionThread { override val scheduler = Schedulers.trampoline() }, DataUtils())
        // The pattern is a regular expression, so .* with the escaped dot matches any URL ending
        // in .m3u8.
        val parser = ContentParser().apply { watchResources = arrayListOf(".*\\.m3u8") }
        val scrapper = WebViewScrapper(parser.watchResources)
        val task = M3u8ScrapTask(params, scrapper, "$base/video/1", parser, Ref.BooleanRef())
        // BUFFER keeps every emission until the TestSubscriber takes it, and test() subscribes,
        // which starts the task.
        val results = Flowable.create(ScrapeCallable(task), BackpressureStrategy.BUFFER).test()

        // The page's engine reports the playlist request to the scrapper's client
        val webView = WebViewScrapper::class.java.getDeclaredField("webView").apply { isAccessible = true }.get(scrapper) as WebView
        // webView is a private field of WebViewScrapper, so it is read by reflection, and renaming
        // that field breaks this test. Calling the client's onLoadResource directly is how the
        // playlist request reaches the scrapper, since no page content loads.
        shadowOf(webView).webViewClient.onLoadResource(webView, "$base$playlist")
        return results
    }

    @Test
    fun watchedMasterPlaylistExpandsIntoVariants() {
        val results = watch("/hls/master.m3u8")
        // awaitCount blocks until two values arrive or its timeout passes, so the assertions see
        // both variants.
        results.awaitCount(2)
        val variants: List<WebViewResult> = results.values()
        // low.m3u8 resolves against /hls/, while the absolute /cdn/ URL is kept unchanged.
        assertEquals(listOf("$base/hls/low.m3u8", "$base/cdn/high.m3u8"), variants.map { it.url })
        assertEquals(listOf("640x360", "1280x720"), variants.map { it.resolution })
        assertEquals(listOf(true, true), variants.map { it.isVideo })
    }

    @Test
    fun variantWithoutResolutionHasNoneAndATagWithoutStreamIsSkipped() {
        val results = watch("/hls/audio.m3u8")
        results.awaitCount(1)
        // The audio variant has no RESOLUTION, so its resolution is the empty string. The final
        // STREAM-INF tag has no URI line after it and yields nothing, which leaves one result.
        assertEquals(listOf("$base/hls/sound.m3u8" to ""), results.values().map { it.url to it.resolution })
    }
}
