// Stand-ins for a network logger's JSON-writable body and its digest helper (hex of MessageDigest, null when unavailable).
package netlog

import android.util.JsonWriter
import java.security.MessageDigest

interface JsonWritable {
    fun writeTo(jsonWriter: JsonWriter)
}

object Digests {
    @JvmStatic
    fun hash(text: String, algorithm: String): String? = try {
        MessageDigest.getInstance(algorithm).digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    } catch (e: Exception) {
        null
    }
}
