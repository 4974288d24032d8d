/*
 * Serves HLS playlists from a local HttpServer and checks how HlsResolver.parseHlsPlaylist reads
 * them. It checks whether a playlist is a master, each variant's URL, bandwidth, resolution and
 * audio URL, and which 403 bodies map to which exception. parseHlsPlaylist returns a pair of the
 * master flag and a result whose children are the variants. The server binds to a free port in
 * start, so url only works once start has run.
 */
package com.code.data.datastore

import org.robolectric.RuntimeEnvironment
import exceptions.ManifestUnavailableException
import exceptions.RestrictedManifestException
import com.code.data.model.webview.WebViewResult
import com.code.data.scrapper.ContentParser
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class HlsPlaylistResolveTest {
    private lateinit var server: HttpServer
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Registers a fixed response. The declared length matches the body bytes, and closing the body
     * stream completes the exchange.
     */
    private fun serve(path: String, code: Int, body: String) {
        server.createContext(path) { exchange ->
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    @Before
    fun start() {
        // Port 0 asks for any free port; url reads the real one back from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.start()
    }

    /**
     * stop(0) shuts the server down without waiting for open exchanges.
     */
    @After
    fun stop() = server.stop(0)

    @Test
    fun rootPathAudioInsideTheVariantAndPeakBandwidthAreRead() {
        serve(
            "/vod/alt.m3u8", 200, """
            #EXTM3U
            #EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="inner",NAME="Main"
            #EXT-X-STREAM-INF:AVERAGE-BANDWIDTH=700000,BANDWIDTH=900000,RESOLUTION=640x360,AUDIO="inner"
            /streams/low/index.m3u8
            """.trimIndent()
        )
        // single() also proves that exactly one variant was read.
        val variant = HlsResolver.parseHlsPlaylist(context, url("/vod/alt.m3u8"), null, ContentParser()).second.children!!.single()
        // A URI that starts with a slash resolves against the server root, not against the
        // playlist's /vod/ folder.
        assertEquals(url("/streams/low/index.m3u8"), variant.url)
        // When both AVERAGE-BANDWIDTH and BANDWIDTH are present, the peak value 900000 is used.
        assertEquals(900000L, variant.bandwidth)
        // The audio group has no URI, so there is no separate audio URL and the variant stays
        // regionDownloadable.
        assertNull(variant.mediaUrl)
        assertTrue(variant.regionDownloadable)
    }

    @Test
    fun masterPlaylistResolvesToItsVariants() {
        serve(
            "/vod/master.m3u8", 200, """
            #EXTM3U
            #EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="aud",NAME="English",URI="audio/en.m3u8"
            #EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,AUDIO="aud"
            low/index.m3u8
            #EXT-X-STREAM-INF:BANDWIDTH=2400000,RESOLUTION=1280x720,FRAME-RATE=29.97
            http://cdn.test/high/index.m3u8
            #EXT-X-I-FRAME-STREAM-INF:BANDWIDTH=90000,URI="iframes.m3u8"
            """.trimIndent()
        )
        // The page title "clip.m3u8" comes back below as the master title "clip.mp4".
        val (isMaster, master) = HlsResolver.parseHlsPlaylist(
            context, url("/vod/master.m3u8"), WebViewResult().apply { title = "clip.m3u8" }, ContentParser()
        )

        assertTrue(isMaster)
        assertTrue(master.isMasterPlaylist)
        assertEquals("clip.mp4", master.title)
        val variants = master.children!!
        // The I-FRAME stream is not a variant; only the two STREAM-INF entries are.
        assertEquals(2, variants.size)
        val low = variants[0]
        assertEquals("640x360", low.resolution)
        assertEquals(800000L, low.bandwidth)
        assertEquals(640 to 360, low.width to low.height)
        // Relative URIs resolve against the master's folder: /vod/ plus low/index.m3u8.
        assertEquals(url("/vod/low/index.m3u8"), low.url)
        // The variant's AUDIO group "aud" supplies the audio URI, resolved against /vod/ in the
        // same way.
        assertEquals(url("/vod/audio/en.m3u8"), low.mediaUrl)
        // A variant that needs a separate audio playlist is marked not regionDownloadable.
        assertFalse(low.regionDownloadable)
        val high = variants[1]
        // Resolution becomes the height plus the frame rate, with 1280x720 at 29.97 fps giving
        // 720p30.
        assertEquals("720p30", high.resolution)
        assertEquals("http://cdn.test/high/index.m3u8", high.url)
        assertNull(high.mediaUrl)
        assertTrue(high.regionDownloadable)
        assertEquals(0 to 720, high.width to high.height)
    }

    @Test
    fun mediaPlaylistIsNotAMaster() {
        // The playlist has segments and no STREAM-INF lines, so it is a media playlist.
        serve("/media.m3u8", 200, "#EXTM3U\n#EXTINF:4.0,\nseg0.ts\n#EXT-X-ENDLIST\n")
        val (isMaster, _) = HlsResolver.parseHlsPlaylist(context, url("/media.m3u8"), null, ContentParser())
        assertFalse(isMaster)
    }

    @Test
    fun forbiddenManifestGivesItsError() {
        // Both paths answer 403 and differ only by body, which decides the exception.
        serve("/restricted.m3u8", 403, """{"error":"manifest_restricted"}""")
        serve("/gone.m3u8", 403, "forbidden")
        try {
            HlsResolver.parseHlsPlaylist(context, url("/restricted.m3u8"), null, ContentParser())
            throw AssertionError("no error")
        } catch (e: RestrictedManifestException) {
            // A JSON body naming manifest_restricted gives a RestrictedManifestException whose
            // message contains that text.
            assertTrue(e.message!!.contains("manifest_restricted"))
        }
        try {
            HlsResolver.parseHlsPlaylist(context, url("/gone.m3u8"), null, ContentParser())
            throw AssertionError("no error")
        } catch (e: ManifestUnavailableException) {
            // Any other 403 body gives a ManifestUnavailableException with the body as its
            // message.
            assertEquals("forbidden", e.message)
        }
        // resolveVideo turns the failure into a result carrying the error
        val result = HlsResolver.resolveVideo(context, url("/restricted.m3u8"), null, ContentParser(), true)
        assertTrue(result.error is RestrictedManifestException)
    }
}
