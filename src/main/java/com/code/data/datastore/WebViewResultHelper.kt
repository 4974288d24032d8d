/*
 * Static forwarders to HlsResolver, marked JvmStatic so Java can call them without INSTANCE; they
 * add no logic of their own.
 */
package com.code.data.datastore

import android.content.Context
import com.code.data.model.webview.WebViewResult
import com.code.data.scrapper.ContentParser

/**
 * The scrape tasks' names for HlsResolver's URL helpers.
 */
object WebViewResultHelper {
    @JvmStatic
    fun resolveVideo(context: Context, content: String, videoInfo: WebViewResult?, parser: ContentParser, filter: Boolean): WebViewResult =
        HlsResolver.resolveVideo(context, content, videoInfo, parser, filter)

    @JvmStatic
    fun applyUrlConverters(url: String, parser: ContentParser): String = HlsResolver.applyUrlConverters(url, parser)
}
