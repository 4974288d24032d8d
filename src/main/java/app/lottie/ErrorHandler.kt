/*
 * apply ignores owner and kind. Its input must be a MediaFile, which it returns as a successful
 * Kotlin Result.
 */
package app.lottie

import com.code.domain.app.model.MediaFile
import functions.ByteWriter

/** Kind class of the config source's result steps; kind 16 wraps a media file in a result. */
class ErrorHandler(private val owner: Any?, private val kind: Int) : ByteWriter {
    override fun apply(o: Any?): Any? = Result.success(o as MediaFile)
}
