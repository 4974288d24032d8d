/*
 * Downloads a pin page synchronously with OkHttp and pulls out the embedded state JSON. Each
 * missing piece (body, data script, state object) throws an exception that names the page URL.
 */
package com.code.data.datastore

import android.content.Context
import com.code.data.R
import com.code.data.model.pinterest.PinterestResponse
import com.code.data.utils.DataUtils
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Reads a pin's data from its page: the page embeds its initial state as JSON in the
 * __PWS_DATA__ script, whose props.initialReduxState holds the pins and page resources.
 */
class PinterestService(val context: Context, val dataUtils: DataUtils, private val okHttpClient: OkHttpClient) {

    fun getPin(pageUrl: String): PinterestResponse {
        // The User-Agent comes from the user_agent string resource.
        val request = Request.Builder().url(pageUrl).header("User-Agent", context.getString(R.string.user_agent)).build()
        // use closes the response; the call blocks, and execute throws IOException on network
        // failure.
        val html = okHttpClient.newCall(request).execute().use { it.body?.string() }
            ?: throw Exception("Could not download pin page $pageUrl")
        // DOT_MATCHES_ALL lets the lazy group span line breaks; the match stops at the first
        // closing script tag after the opening one.
        val json = Regex("<script[^>]*id=\"__PWS_DATA__\"[^>]*>(.*?)</script>", RegexOption.DOT_MATCHES_ALL)
            .find(html)?.groupValues?.get(1) ?: throw Exception("Pin page has no data $pageUrl")
        // parseString throws when the text is not a JSON object; a missing props or
        // initialReduxState gives null and then the exception.
        val state = JsonParser.parseString(json).asJsonObject.getAsJsonObject("props")?.getAsJsonObject("initialReduxState")
            ?: throw Exception("Pin page has no state $pageUrl")
        // The state subtree is serialized again so DataUtils can map it onto PinterestResponse.
        return dataUtils.deserialize(state.toString(), PinterestResponse::class.java)
    }
}
