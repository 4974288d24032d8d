/*
 * Adapts WebViewResultMapper to a ByteWriter step. apply casts its input to WebViewResult and
 * wraps the mapped media file in a successful Result.
 */
package handler

import app.pinterest.mapper.WebViewResultMapper
import com.code.data.model.webview.WebViewResult
import functions.ByteWriter

/** Kind class of the content loads' result steps; kind 21 turns a WebViewResult into a media result. */
class ResultHandler(private val owner: Any?, private val kind: Int) : ByteWriter {
    /**
     * A null or differently typed input throws a cast exception here instead of producing a failed
     * Result.
     */
    override fun apply(input: Any?): Any? = Result.success(WebViewResultMapper.toMediaFile(input as WebViewResult))
}
