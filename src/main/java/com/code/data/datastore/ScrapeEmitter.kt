/*
 * Adapts WebViewScrapper's callback to the (result, error, done) emitter form. Each report holds
 * either one URL or a JSON list. Entries whose url fails Patterns.WEB_URL are dropped. The found
 * counter lives in the shared reference, so it counts across every report of a run.
 */
package com.code.data.datastore

import android.util.Patterns
import com.code.data.model.webview.WebViewResult
import com.code.data.scrapper.ContentParser
import com.code.data.scrapper.webview.WebViewScrapper
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.v_2

/**
 * The Instagram WebView scrape as (result, error, done) calls: a URL or each valid entry of a JSON
 * list becomes a result; [found] counts them, and none found ends with an error. Nothing is
 * reported once [canceled] is set.
 */
class ScrapeEmitter(
    private val scrapper: WebViewScrapper,
    private val dataStore: InstagramDataStore,
    private val mediaUrl: String,
    private val parser: ContentParser,
    private val found: v_2,
    private val canceled: AtomicBoolean
) : ((WebViewResult?, Throwable?, Boolean) -> Unit) -> Unit {

    override fun invoke(emitter: (WebViewResult?, Throwable?, Boolean) -> Unit) {
        // Runs once per scrapper report; the page URL and the third value are ignored.
        scrapper.scrap(dataStore.context, mediaUrl, parser) { res: String, _: String, _: String?, finished: Boolean ->
            if (canceled.get()) return@scrap
            val results = if (Patterns.WEB_URL.matcher(res).matches()) listOf(WebViewResult().apply { url = res })
            else dataStore.dataUtils.deserialize<List<WebViewResult?>>(res, WebViewResultListToken().type).orEmpty().filterNotNull()
            for (result in results) {
                if (!Patterns.WEB_URL.matcher(result.url).matches()) continue
                // found must hold an Int before the first match, e.g. 0; after two valid entries
                // it reads 2.
                found.element = (found.element as Int) + 1
                emitter(result, null, false)
            }
            // The closing call carries an IllegalStateException only when no valid entry was seen
            // in the whole run.
            if (finished) emitter(null, if (found.element == 0) IllegalStateException("Could not find media file $mediaUrl") else null, true)
        }
    }
}
