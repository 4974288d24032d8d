// Stand-in for the ads SDK's query-info request that a WebView ad loads (no signals, an empty query).
package app.downloader.config

import android.content.Context
import android.webkit.WebView
import com.google.android.gms.internal.ads.h4_2
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future

class QueryInfo {
    @JvmField val query: Any? = null
    @JvmField val pubId: Any? = null
    @JvmField val mappVersion: Any? = null
    @JvmField val extras: Any = java.util.TreeMap<String, String?>()
}

class Dao(@JvmField val context: Context, @JvmField val webView: WebView?) {
    @JvmField var adSignals: h4_2? = null
    @JvmField val adSignalsFuture: Future<*> = CompletableFuture.completedFuture(null)
    @JvmField val queryInfo = QueryInfo()

    fun baseUrl(): String = ""
}
