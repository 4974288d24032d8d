/*
 * apply ignores owner and kind. It casts its input to WebViewResult, so the input must be one, and
 * maps it to a media file through WebViewResultMapper.
 */
package app.bridge

import app.pinterest.mapper.WebViewResultMapper
import com.code.data.model.webview.WebViewResult
import functions.ByteWriter

/** Kind class of adapters; kind 20 maps a scrape result to a media file. */
class MultiAdapter(private val owner: Any?, private val kind: Int) : ByteWriter {
    constructor(kind: Int) : this(null, kind)

    override fun apply(o: Any?): Any? = WebViewResultMapper.toMediaFile(o as WebViewResult)
}
