/*
 * Runs TwitchSessionHandler against one local server that answers as the OAuth token endpoint, the
 * Helix API and the HLS master playlists. start points the data store at it through the
 * twitch.api.url and twitch.auth.url system properties. Every request is logged with its method,
 * URI and Authorization header. load waits until the handler has made its scrapper, then plays the
 * page's part by passing a master playlist URL to the DATAPARSER interface. The tests check the
 * bearer token on API calls and that each playlist variant becomes a child media file, with
 * audio_only last.
 */
package handlers

import android.os.Looper
import android.webkit.WebView
import com.code.data.datastore.TwitchDataStore
import com.code.data.scrapper.ContentParser
import com.code.data.scrapper.webview.WebViewScrapper
import com.code.data.utils.DataUtils
import com.code.domain.app.model.ContentSelector
import com.code.domain.app.model.MediaFile
import com.sun.net.httpserver.HttpServer
import io.reactivex.rxjava3.core.Flowable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TwitchSessionHandlerTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Filled on the server's thread and read by the test, hence the lock when adding.
     */
    private val requests = mutableListOf<String>()
    private val base get() = "http://127.0.0.1:${server.address.port}"

    @Before
    fun start() {
        val video = """{"id":"%s","title":"Speedrun v1.2","thumbnail_url":"https://cdn.test/%s.jpg","duration":"1h2m3s"}"""
        server.createContext("/") { exchange ->
            val uri = exchange.requestURI.toString()
            // getFirst gives null when the header is absent, and that is logged as null.
            synchronized(requests) { requests.add("${exchange.requestMethod} $uri ${exchange.requestHeaders.getFirst("Authorization")}") }
            // Only these exact URIs succeed; any other request gets 400.
            val (code, body) = when {
                // Matched by prefix, so any query on the token request is accepted.
                uri.startsWith("/oauth2/token?") -> 200 to """{"access_token":"tok","token_type":"bearer"}"""
                uri == "/helix/videos?id=123" -> 200 to """{"data":[${video.format("123", "123")}]}"""
                uri == "/helix/clips?id=FunnyClip" -> 200 to """{"data":[${video.format("FunnyClip", "FunnyClip")}]}"""
                // Variants come in the order 1080p, audio only, 480p. The tests expect the
                // children in the order chunked, 480p30, audio_only, each resolved against the
                // playlist's folder.
                uri == "/vod/master.m3u8" -> 200 to """
                    #EXTM3U
                    #EXT-X-STREAM-INF:BANDWIDTH=6000000,RESOLUTION=1920x1080
                    chunked/index-dvr.m3u8
                    #EXT-X-STREAM-INF:BANDWIDTH=160000,CODECS="mp4a.40.2"
                    audio_only/index-dvr.m3u8
                    #EXT-X-STREAM-INF:BANDWIDTH=1400000,RESOLUTION=852x480
                    480p30/index-dvr.m3u8
                    """.trimIndent()
                // There is no audio_only variant here; the live test expects one built from the
                // parser's urlConverterExtra pattern.
                uri == "/live/master.m3u8" -> 200 to """
                    #EXTM3U
                    #EXT-X-STREAM-INF:BANDWIDTH=6000000,RESOLUTION=1920x1080
                    chunked/index.m3u8
                    #EXT-X-STREAM-INF:BANDWIDTH=1400000,RESOLUTION=852x480
                    480p30/index.m3u8
                    """.trimIndent()
                else -> 400 to """{"error":"Bad Request"}"""
            }
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // With the trailing slash, calls are expected at /helix/videos and /helix/clips.
        System.setProperty("twitch.api.url", "$base/helix/")
        System.setProperty("twitch.auth.url", "$base/oauth2/token")
    }

    @After
    fun stop() {
        server.stop(0)
        System.clearProperty("twitch.api.url")
        System.clearProperty("twitch.auth.url")
    }

    /** Runs the Twitch path for a link; the test plays the page's part, reporting the master playlist it found. */
    @Suppress("UNCHECKED_CAST")
    private fun load(link: String, masterPath: String, parser: ContentParser = ContentParser()): MediaFile {
        val dataStore = TwitchDataStore(RuntimeEnvironment.getApplication(), DataUtils())
        val handler = TwitchSessionHandler(parser, link, dataStore, ContentSelector())
        // test() subscribes at once and records every value and error.
        val result = (handler.apply(null) as Flowable<MediaFile>).test()
        // The API answers on OkHttp's thread; the scrape then starts on the main thread
        val deadline = System.currentTimeMillis() + 10_000
        // Idles the main looper 10 ms at a time until the handler has stored its scrapper in
        // element, for up to ten seconds.
        while (dataStore.scrapper.element == null && System.currentTimeMillis() < deadline) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        // Reflection reads the scrapper's private WebView to reach the JavaScript interface it
        // registered as DATAPARSER.
        val webView = WebViewScrapper::class.java.getDeclaredField("webView").apply { isAccessible = true }
            .get(dataStore.scrapper.element) as WebView
        (shadowOf(webView).getJavascriptInterface("DATAPARSER") as WebViewScrapper.DataParserScriptInterface)
            .onResult("$base$masterPath", "LOAD_RESOURCE")
        result.awaitDone(10, TimeUnit.SECONDS).assertNoErrors().assertValueCount(1)
        return result.values()[0]
    }

    @Test
    fun videoAndClipLinksGiveMediaFilesWithApiDetailsAndPlaylistChildren() {
        for ((link, id) in listOf("https://www.twitch.tv/videos/123" to "123", "https://clips.twitch.tv/FunnyClip" to "FunnyClip")) {
            val media = load(link, "/vod/master.m3u8")

            assertEquals(id, media.id)
            // The dot in Speedrun v1.2 is expected to become a space.
            assertEquals("Speedrun v1 2", media.title)
            assertEquals("https://cdn.test/$id.jpg", media.thumbUrl)
            // 3723000 is 1h2m3s in milliseconds: (3600 + 120 + 3) × 1000.
            assertEquals(3723000L, media.duration)
            val children = media.children!!
            assertEquals(listOf("chunked", "480p30", "audio_only").map { "$base/vod/$it/index-dvr.m3u8" }, children.map { it.mediaUrl })
            assertTrue(children.all { it.duration == 3723000L && it.thumbUrl == media.thumbUrl })
            // Video children take the playlist RESOLUTION; the audio child has none and gets Audio
            // only.
            assertEquals(listOf("1920x1080", "852x480", "Audio only"), children.map { it.resolution })
            assertEquals(listOf(false, false, true), children.map { it.isAudio })
        }
        // Both API calls must carry the access token from the auth response as a bearer token.
        assertTrue(requests.toString(), requests.contains("GET /helix/videos?id=123 Bearer tok"))
        assertTrue(requests.toString(), requests.contains("GET /helix/clips?id=FunnyClip Bearer tok"))
    }

    @Test
    fun liveStreamGetsAudioOnlyChildFromParserPattern() {
        // Turns a variant URL into an audio URL by replacing /chunked/, e.g.
        // base/live/chunked/index.m3u8 becomes base/live/audio_only/index.m3u8.
        val parser = ContentParser().apply { urlConverterExtra = mapOf("audio_only" to hashMapOf("/chunked/" to "/audio_only/")) }

        val media = load("https://www.twitch.tv/somechannel", "/live/master.m3u8", parser)

        assertTrue(media.isLiveStream && media.regionDownloadable)
        val children = media.children!!
        assertEquals(listOf("chunked", "480p30", "audio_only").map { "$base/live/$it/index.m3u8" }, children.map { it.mediaUrl })
        val audio = children.last()
        assertTrue(audio.isAudio && !audio.isVideo)
        assertEquals("Audio only", audio.resolution)
        assertEquals("master mp4.m4a", audio.title)
    }
}
