/*
 * Checks, against a local HTTP server, that a short link is resolved through its 302 redirect to a
 * pin page. It also checks that the lookup a failed scrape falls back to reads the pin JSON
 * embedded in that page. start binds the server to a free loopback port, fills base and registers
 * the redirect and page handlers before each test, and stop frees the port afterwards. The
 * repository gets trampoline schedulers, which run work on the calling thread, and blockingFirst
 * reads the first emission of each lookup.
 */
package com.code.data.datastore

import android.content.Context
import app.pinterest.mapper.PinterestMediaMapper
import app.pinterest.mapper.WebViewResultMapper
import com.code.app.view.main.report.ReportTracker
import com.code.data.scrapper.ContentParser
import com.code.data.utils.DataUtils
import com.code.domain.app.model.ContentSelector
import com.code.domain.app.model.MediaFile
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class PinterestShortLinkLookupTest {
    private lateinit var server: HttpServer
    private lateinit var base: String

    /**
     * Embedded into each pin page with every BASE replaced by the server address. Pin 123456 sits
     * under pins with a cover image and two carousel slots, one image and one 720p video. Pin
     * 654321 appears only in resourceResponses, and PinPageResource is an empty map.
     */
    private val pinState = """{"props":{"initialReduxState":{"pins":{"123456":{"id":"123456","title":"A board",
        "images":{"orig":{"url":"BASE/img/cover.jpg","width":800,"height":600}},
        "carousel_data":{"carousel_slots":[
          {"id":"s1","images":{"orig":{"url":"BASE/img/photo.jpg","width":640,"height":480}}},
          {"id":"s2","videos":{"id":"v","video_list":{"V_720P":{"url":"BASE/vid/clip.mp4","width":1280,"height":720}}}}
        ]}}},
        "resources":{"data":{"PinPageResource":{}}},
        "resourceResponses":[{"name":"PinResource","response":{"data":{"id":"654321","title":"Other",
          "images":{"orig":{"url":"BASE/img/other.jpg","width":800,"height":600}}}}}]}}}"""

    @Before
    fun start() {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        base = "http://127.0.0.1:${server.address.port}"
        // Any path under /s/ answers 302 to pin 123456 with length -1, meaning no body.
        server.createContext("/s/") { exchange ->
            exchange.responseHeaders.add("Location", "$base/pin/123456/")
            exchange.sendResponseHeaders(302, -1)
            exchange.close()
        }
        // Every /pin/ path gets this same page, so the second lookup can tell the pins apart only
        // by the id in its URL.
        server.createContext("/pin/") { exchange ->
            val page = "<html><head><script id=\"__PWS_DATA__\" type=\"application/json\">" +
                pinState.replace("BASE", base) + "</script></head><body></body></html>"
            val bytes = page.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun shortLinkResolvesToPinAndLookupMapsCarouselChildren() {
        val context = RuntimeEnvironment.getApplication()
        val repository = ContentRepository(
            context, Gson(), OkHttpClient(),
            PinterestMediaMapper(context.getSharedPreferences("test", Context.MODE_PRIVATE)), WebViewResultMapper(),
            Schedulers.trampoline(), object : executor.PostExecutionThread { override val scheduler = Schedulers.trampoline() },
            DataUtils(), ReportTracker()
        )
        val shortLink = "$base/s/abc"
        val selector = ContentSelector()
        // The short link must resolve to the Location target, trailing slash included.
        assertEquals("$base/pin/123456/", repository.resolveFinalUrl(shortLink, selector, 0))

        // The lookup that a failed page scrape falls back to
        val lookup = LoadErrorFallback(false, repository, shortLink, selector, ContentParser(), 1).apply(Exception("scrape failed"))
        // apply returns an untyped result, hence the cast; getOrThrow rethrows if the Result is a
        // failure.
        @Suppress("UNCHECKED_CAST")
        val media = (lookup as Flowable<Result<MediaFile>>).blockingFirst().getOrThrow()

        assertEquals("123456", media.id)
        assertEquals("$base/img/cover.jpg", media.thumbUrl)
        val children = media.children!!
        assertEquals(2, children.size)
        assertEquals("$base/img/photo.jpg", children[0].thumbUrl)
        // Child titles are expected as the file name with its dot dropped: photo.jpg gives
        // photojpg, and clip.mp4 gives clipmp4.
        assertEquals("photojpg", children[0].title)
        // The second slot has only videos, so its child is a video that takes the V_720P url.
        assertTrue(children[1].isVideo)
        assertEquals("$base/vid/clip.mp4", children[1].mediaUrl)
        assertEquals("clipmp4", children[1].title)

        // A pin missing from the pins, with an empty page-resource map, is taken from the resource responses
        val other = LoadErrorFallback(false, repository, "$base/pin/654321/", selector, ContentParser(), 1).apply(Exception("scrape failed"))
        @Suppress("UNCHECKED_CAST")
        assertEquals("$base/img/other.jpg", (other as Flowable<Result<MediaFile>>).blockingFirst().getOrThrow().thumbUrl)
    }
}
