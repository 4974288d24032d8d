// Stand-in for androidx.webkit's WebViewCompat.addWebMessageListener.
package webmessage

import android.webkit.WebView

object WebMessageListenerRegistry {
    /**
     * Registers nothing, unlike WebViewCompat, which adds the listener for matching origins.
     */
    @JvmStatic
    fun addListener(webView: WebView, name: String, origins: Set<String>, listener: Any) {}
}
