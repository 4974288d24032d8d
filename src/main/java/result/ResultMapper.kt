/*
 * Wraps the input in a successful Result; anything but a MediaFile fails the cast, and kind does
 * not change the result.
 */
package result

import com.code.domain.app.model.MediaFile
import functions.ByteWriter

/** Kind class of the content loads' result steps; kind 22 wraps a media file in a result. */
class ResultMapper(private val owner: Any?, private val kind: Int) : ByteWriter {
    override fun apply(input: Any?): Any? = Result.success(input as MediaFile)
}
