/*
 * Checks that, with every OkHttp call failing, the scrapper still fetches the page through its
 * HttpURLConnection fallback and records the post-redirect address in finalUrl. /pin/1 answers
 * with a relative 302 to /pin/2, so the expected value is the absolute resolved URL.
 */
package com.code.data.scrapper.webview

import com.code.data.scrapper.ContentParser
import com.sun.net.httpserver.HttpServer
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class WebViewScrapperTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * The constructor already binds a port, so base is valid before start.
     */
    private val base get() = "http://127.0.0.1:${server.address.port}"

    @After
    fun stop() = server.stop(0)

    @Test
    fun pageFetchedByTheFallbackKeepsTheAddressItWasRedirectedTo() {
        server.createContext("/pin/1") { it.responseHeaders.add("Location", "/pin/2"); it.sendResponseHeaders(302, -1); it.close() }
        server.createContext("/pin/2") { ex ->
            val page = "<html><head></head><body></body></html>".toByteArray()
            ex.sendResponseHeaders(200, page.size.toLong())
            ex.responseBody.use { it.write(page) }
        }
        server.start()
        // Every OkHttp call fails, so the page is fetched by the HttpURLConnection fallback
        val failing = OkHttpClient.Builder().addInterceptor { throw IOException("refused") }.build()
        val scrapper = WebViewScrapper()

        val stream = scrapper.scrap(RuntimeEnvironment.getApplication(), failing, "$base/pin/1", ContentParser(), false).test()
        val deadline = System.currentTimeMillis() + 10_000
        // finalUrl is filled in asynchronously, so the test polls it every 20 ms for up to ten
        // seconds, then cancels the stream.
        while (scrapper.finalUrl.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        stream.cancel()

        assertEquals("$base/pin/2", scrapper.finalUrl)
    }
}
