/*
 * Serializes a value to JSON through the given Gson TypeAdapter into an in-memory Okio buffer,
 * then wraps the bytes as a request body labelled as UTF-8 JSON. The JsonWriter comes from
 * gson.newJsonWriter, so the Gson instance's writer settings apply.
 */
package network.gson

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import retrofit2.Converter
import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.Charset

/** Request body converter that uses [Gson]. */
class GsonRequestBodyConverter<T> (val gson: Gson, val adapter: TypeAdapter<T>):
    Converter<T, RequestBody> {
    companion object {
        val CONTENT_TYPE = "application/json; charset=UTF-8".toMediaType()
        val UTF_8: Charset = Charset.forName("UTF-8")
    }
    @Throws(IOException::class)
    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), UTF_8)
        val jsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing the JsonWriter flushes the OutputStreamWriter into the buffer; reading the bytes
        // before this could miss characters still held by the writer.
        jsonWriter.close()
        return buffer.readByteString().toRequestBody(CONTENT_TYPE)
    }
}
