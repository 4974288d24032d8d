// Stand-in for androidx.webkit's provider features and WebView provider factory.
package webprovider

import android.webkit.WebView

enum class ProviderFeature {
    WEB_MESSAGE_LISTENER;

    /**
     * Always false here, while androidx.webkit checks the installed WebView's features.
     */
    fun isSupportedByWebView(): Boolean = false

    companion object {
        @JvmStatic
        fun unsupportedOperation(): UnsupportedOperationException = UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK")
    }
}

class ProviderFactoryHolder {
    fun createWebView(webView: WebView): ProviderFactoryHolder = this
    fun removeWebMessageListener(name: String) {}

    companion object {
        @JvmField
        val FACTORY = ProviderFactoryHolder()
    }
}
