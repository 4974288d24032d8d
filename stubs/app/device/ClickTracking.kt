// Stand-ins for the Chartboost click-tracking types and the RxJava-style function that MediaManager names.
package app.device

import org.json.JSONObject

interface ByteWriter {
    fun apply(o: Any?): Any
}

class NetworkService
class RequestBodyBuilder
class NetworkRequest
interface ClickCallback

object ClickTracking {
    const val TAG = "ClickTracking"
}

object SdkUtils {
    @JvmStatic
    fun optJsonObject(json: JSONObject, name: String): JSONObject? = json.optJSONObject(name)

    @JvmStatic
    fun log(tag: String, message: String) {}
}
