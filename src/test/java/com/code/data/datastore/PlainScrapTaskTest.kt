/*
 * Tests how PlainScrapTask reports through its emitter, which receives a result, an error and a
 * finished flag. When offline, invoke is expected to throw NetworkException before any emit, and
 * the Facebook source running the task must pass that error down its stream. When the page script
 * reports an empty list and the page then finishes, the last emit must carry no result and a
 * missing-media error. The second test plays the page's part by reaching the scrapper's private
 * webView through reflection.
 */
package com.code.data.datastore

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import app.instagram.FacebookSource
import android.webkit.WebView
import com.code.data.model.webview.WebViewResult
import com.code.data.scrapper.ContentParser
import com.code.data.scrapper.webview.WebViewScrapper
import com.code.data.utils.DataUtils
import errors.NetworkException
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
class PlainScrapTaskTest {
    private val context = RuntimeEnvironment.getApplication()
    private val params = DataStoreParams(context, object : executor.PostExecutionThread { override val scheduler = Schedulers.trampoline() }, DataUtils())

    @Test
    fun offlineScrapeFailsWithoutCallingEmitter() {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network info, the device looks offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val calls = mutableListOf<Any?>()
        val task = PlainScrapTask(params, WebViewScrapper(), "https://example.invalid/v/1", ContentParser(), Ref.BooleanRef())

        // The list staying empty shows that the throw comes before any emit.
        assertThrows(NetworkException::class.java) { task.invoke { result, error, _ -> calls.add(result ?: error) } }
        assertTrue(calls.isEmpty())

        // The Facebook source that runs this task hands the error to its stream
        val stream = FacebookSource(params).fetchContent("https://example.invalid/v/1").test()
        // Runs what was posted to the paused main looper, so the error reaches the observer before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle()
        stream.assertError(NetworkException::class.java).assertNoValues()
    }

    @Test
    fun scrapeFinishingWithNothingReportsMissingMedia() {
        val scrapper = WebViewScrapper()
        val done = CountDownLatch(1)
        val outcome = mutableListOf<Pair<WebViewResult?, Throwable?>>()
        // The emitter may run on another thread, so outcome is locked, and the latch opens only on
        // the call flagged finished.
        PlainScrapTask(params, scrapper, "https://example.invalid/v/1", ContentParser(), Ref.BooleanRef()).invoke { result, error, finished ->
            synchronized(outcome) { outcome.add(result to error) }
            if (finished) done.countDown()
        }

        // What the page's script and engine would report: an empty result list, then the page end
        val webView = WebViewScrapper::class.java.getDeclaredField("webView").apply { isAccessible = true }.get(scrapper) as WebView
        val parserInterface = shadowOf(webView).getJavascriptInterface("DATAPARSER") as WebViewScrapper.DataParserScriptInterface
        // An empty JSON array is what a page with no media reports.
        parserInterface.onResult("[]", "COMMIT_VISIBLE")
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://example.invalid/v/1")

        assertTrue(done.await(10, TimeUnit.SECONDS))
        // Only the final emit must carry the error; earlier ones are ignored.
        val (result, error) = synchronized(outcome) { outcome.last() }
        assertNull(result)
        assertEquals("FBD could not find media file", error?.message)
    }
}
