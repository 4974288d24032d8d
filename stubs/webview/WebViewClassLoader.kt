// Stand-in for androidx.webkit's WebView glue class loader lookup (no WebView provider here).
package webview

object WebViewClassLoader {
    /**
     * Always null here, while androidx.webkit returns the WebView provider's class loader.
     */
    @JvmStatic fun get(): ClassLoader? = null
}
