// Stand-in for Firebase's JSON data encoder config and context.
package jsonencoding

import android.util.JsonWriter
import java.io.Writer

class JsonEncoderConfig(
    @JvmField val objectEncoders: Any?,
    @JvmField val valueEncoders: Any?,
    @JvmField val fallbackEncoder: Any?,
    @JvmField val ignoreNullValues: Boolean
)

class JsonValueEncoderContext(writer: Writer, objectEncoders: Any?, valueEncoders: Any?, fallback: Any?, ignoreNulls: Boolean) {
    @JvmField val jsonWriter = JsonWriter(writer)
    /**
     * Writes nothing, unlike Firebase's encoder context, which writes the value as JSON.
     */
    fun add(value: Any?) {}
    fun close() {}
}
