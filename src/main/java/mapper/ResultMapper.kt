/*
 * Wraps the input in a successful Result; input that is not a MediaFile fails the cast and throws.
 */
package mapper

import com.code.domain.app.model.MediaFile
import functions.ByteWriter

/** Kind class of the content sources' result steps; kind 21 wraps a media file in a result. */
class ResultMapper(private val owner: Any?, private val kind: Int) : ByteWriter {
    override fun apply(o: Any?): Any? = Result.success(o as MediaFile)
}
