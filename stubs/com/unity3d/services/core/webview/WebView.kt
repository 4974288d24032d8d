// Stand-in for Unity Ads' obfuscated web view; the SDK is not served.
package com.unity3d.services.core.webview

class WebView {
    companion object {
        @JvmStatic
        fun a(view: WebView, script: String, callback: android.webkit.ValueCallback<*>) {}
    }
}
