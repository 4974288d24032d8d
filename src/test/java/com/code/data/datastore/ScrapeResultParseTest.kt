/*
 * Feeds scrape outputs directly to DataTaskRunner and checks the WebViewResult or exception it
 * gives. Content may be a bare link or a JSON list. An end URL on a host the parser lists under
 * urlErrors must raise UrlBlockedException, and a 403 manifest_restricted body must raise
 * RestrictedManifestException.
 */
package com.code.data.datastore

import android.content.Context
import app.pinterest.mapper.PinterestMediaMapper
import app.pinterest.mapper.WebViewResultMapper
import blocking.UrlBlockedException
import exceptions.RestrictedManifestException
import com.code.app.R
import com.code.app.view.main.report.ReportTracker
import com.code.data.model.webview.WebViewResult
import com.code.data.scrapper.ContentParser
import com.code.data.utils.DataUtils
import com.google.gson.Gson
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The step of ContentRepository.loadContent that turns a page scrape (content, page URL) into a WebViewResult. */
@RunWith(RobolectricTestRunner::class)
class ScrapeResultParseTest {
    private val context = RuntimeEnvironment.getApplication()
    private val repository = ContentRepository(
        context, Gson(), OkHttpClient(),
        PinterestMediaMapper(context.getSharedPreferences("test", Context.MODE_PRIVATE)), WebViewResultMapper(),
        Schedulers.trampoline(), object : executor.PostExecutionThread { override val scheduler = Schedulers.trampoline() },
        DataUtils(), ReportTracker()
    )
    private val parser = ContentParser().apply { urlErrors = mutableListOf("blocked.example") }
    private val page = "https://pin.example/pin/1"

    /**
     * The end URL defaults to the requested page, as when no redirect happened; the cast throws if
     * apply returns another type.
     */
    private fun parse(content: String, url: String = page) =
        DataTaskRunner(parser, repository, page, 0).apply(Pair(content, url)) as WebViewResult

    @Test
    fun linkOrFirstListEntryWithValidUrl() {
        // A bare link serves as both the media URL and the thumbnail.
        val direct = parse("https://cdn.example/v.mp4")
        assertEquals("https://cdn.example/v.mp4", direct.url)
        assertEquals("https://cdn.example/v.mp4", direct.thumb)

        // The first entry's url is not valid, so the second entry is used.
        val listed = parse("""[{"url":"not a url"},{"url":"https://cdn.example/b.jpg","title":"b"}]""")
        assertEquals("https://cdn.example/b.jpg", listed.url)
    }

    @Test
    fun blockedPageAndRestrictedManifestFail() {
        val blocked = assertThrows(UrlBlockedException::class.java) { parse("https://cdn.example/v.mp4", "https://blocked.example/x") }
        // Expected message: the localized blocked text, a newline and the requested page, ending
        // with the blocked end URL.
        assertTrue(blocked.message!!.startsWith(context.getString(R.string.error_url_blocked) + "\n" + page))
        assertTrue(blocked.message!!.endsWith("https://blocked.example/x"))
        assertThrows(RestrictedManifestException::class.java) { parse("403 manifest_restricted") }
    }
}
