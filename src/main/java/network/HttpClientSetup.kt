/*
 * Keeps one OkHttpClient: client stays null until init runs, and a later init replaces it.
 */
package network

import okhttp3.OkHttpClient

/** Holds the downloader's HTTP client, set once at the start (MainApplication), for code that shares it. */
object HttpClientSetup {
    @JvmStatic
    var client: OkHttpClient? = null
        private set

    @JvmStatic
    fun init(httpClient: OkHttpClient) {
        client = httpClient
    }
}
