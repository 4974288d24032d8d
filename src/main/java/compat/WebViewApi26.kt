/*
 * Applies WebView settings that exist only from API 26. Callers must check the API level
 * themselves, since @RequiresApi only raises a lint warning.
 */
package compat

import android.os.Build
import android.webkit.WebView
import androidx.annotation.RequiresApi

/** WebView settings that exist from API 26. */
object WebViewApi26 {
    @RequiresApi(Build.VERSION_CODES.O)
    @JvmStatic
    fun configure(webView: WebView) {
        webView.settings.safeBrowsingEnabled = false
        // Excludes this view and all its descendants from autofill.
        webView.importantForAutofill = android.view.View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
    }
}
