/*
 * Builds the Pinterest selector/parser pair on call. The selector's script and webview script
 * strings are decrypted before being set on a new ContentParser, and its flags are copied as they
 * are.
 */
package com.code.data.datastore

import com.code.data.scrapper.ContentParser
import com.code.domain.app.model.AppConfig
import com.code.domain.app.model.ContentSelector
import crypto.decryptAes
import java.util.concurrent.Callable

/** The Pinterest selector of the config (pis, or an empty one) and the content parser built from it. */
class ParserConfigProvider(private val config: AppConfig, private val repository: ContentRepository) : Callable<Any> {
    override fun call(): Any {
        // A config without pis falls back to a default ContentSelector instead of failing.
        val selector = config.pis ?: ContentSelector()
        val parser = ContentParser().apply {
            script = selector.getParser().decryptAes()
            webviewScript = selector.getWs().decryptAes()
            useUAPC = selector.getUseUAPC()
            allowAds = selector.getAllowAds()
        }
        // Typed as Any, so callers must cast the result back to Pair<ContentSelector,
        // ContentParser>.
        return Pair(selector, parser)
    }
}
