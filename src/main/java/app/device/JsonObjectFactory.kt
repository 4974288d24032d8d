/*
 * Supplies a shared string-to-JSONObject parser.
 */
package app.device

import org.json.JSONObject

internal class JsonObjectFactory {
    companion object {
        /**
         * JSONObject throws JSONException when the string is not valid JSON.
         */
        val JSON_CONSTRUCTOR: (String) -> JSONObject = { json ->
            JSONObject(json)
        }
    }
}
