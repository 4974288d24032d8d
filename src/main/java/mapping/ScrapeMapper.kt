/*
 * Converts scraped WebView output to a MediaFile through WebViewResultMapper. Neither kind nor
 * owner affects apply, and input of any other type fails the cast.
 */
package mapping

import app.pinterest.mapper.WebViewResultMapper
import com.code.data.model.webview.WebViewResult
import functions.ByteWriter

/** Kind class of the scrape steps; kind 20 turns a scraped WebViewResult into a MediaFile. */
class ScrapeMapper(private val owner: Any?, private val kind: Int) : ByteWriter {
    override fun apply(o: Any?): Any? = WebViewResultMapper.toMediaFile(o as WebViewResult)
}
