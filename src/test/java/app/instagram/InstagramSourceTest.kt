/*
 * Runs a local HttpServer as the Instagram API and points the instagram.api.url property at it. It
 * then checks that InstagramSource turns a post with two sidecar children into one MediaFile. The
 * handler records each request's path and User-Agent so they can be checked after loading returns.
 */
package app.instagram

import com.code.data.datastore.InstagramDataStore
import com.code.data.utils.DataUtils
import com.code.domain.app.model.MediaFile
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class InstagramSourceTest {
    /**
     * Port 0 lets the system pick a free port, which is read back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @After
    fun stop() {
        // The property is cleared so later tests do not send requests to this stopped server.
        server.stop(0)
        System.clearProperty("instagram.api.url")
    }

    @Test
    fun postLinkWithTwoChildrenGivesMediaFileWithBothChildren() {
        val requests = mutableListOf<String>()
        // Every path reaches this handler, and it always answers with the same two-child post.
        server.createContext("/") { exchange ->
            requests.add(exchange.requestURI.toString() + " " + exchange.requestHeaders.getFirst("User-Agent"))
            val body = """{"graphql":{"shortcode_media":{"id":"10","shortcode":"ABC123","is_video":false,
                "display_url":"https://cdn.example/post.jpg","dimensions":{"width":1080,"height":1350},
                "edge_media_to_caption":{"edges":[{"node":{"text":"Two shots"}}]},
                "edge_sidecar_to_children":{"edges":[
                  {"node":{"id":"11","is_video":false,"display_url":"https://cdn.example/one.jpg"}},
                  {"node":{"id":"12","is_video":true,"display_url":"https://cdn.example/two.jpg","video_url":"https://cdn.example/two.mp4"}}]}}}}"""
                .toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // Set before the data store and source are created and used.
        System.setProperty("instagram.api.url", "http://127.0.0.1:${server.address.port}/")
        val dataStore = InstagramDataStore(RuntimeEnvironment.getApplication(), DataUtils())

        // The igsh query on the link must not reach the request; only the shortcode path with
        // __a=1 is expected.
        val media = InstagramSource(dataStore).loadMedia("https://www.instagram.com/p/ABC123/?igsh=1").blockingFirst() as MediaFile

        // Exactly one request is expected, and single() fails if there were none or several.
        assertTrue(requests.single(), requests.single().startsWith("/p/ABC123/?__a=1 Mozilla/5.0 (Linux; Android"))
        assertEquals("10", media.id)
        assertEquals("https://cdn.example/post.jpg", media.url)
        assertEquals("Two shots", media.title)
        // The video child takes its video_url and the image child its display_url.
        assertEquals(listOf("https://cdn.example/one.jpg", "https://cdn.example/two.mp4"), media.children!!.map { it.url })
        assertEquals(listOf(false, true), media.children!!.map { it.isVideo })
        // A child has no caption of its own, so it carries the post's caption as its title.
        assertEquals("Two shots", media.children!![1].title)
    }
}
