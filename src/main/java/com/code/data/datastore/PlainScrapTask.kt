/*
 * Runs one web-view scrape of mediaUrl and passes what it finds to the caller's emitter as
 * WebViewResult values, with no playlist handling. A raw item that is a web URL is emitted as a
 * bare result with only its url set. Anything else is read as a JSON list, and each entry gets its
 * title copied to parentTitle and the dots in its title turned into spaces. The passed-in
 * foundResources flag decides whether the closing call carries an error.
 */
package com.code.data.datastore

import android.util.Patterns
import com.code.data.model.webview.WebViewResult
import com.code.data.scrapper.ContentParser
import com.code.data.scrapper.webview.WebViewScrapper
import errors.NetworkException
import logging.LoggerHolder
import network.NetworkUtils
import kotlin.jvm.internal.Ref

internal class PlainScrapTask(
    private val params: DataStoreParams,
    private val scrapper: WebViewScrapper,
    private val mediaUrl: String,
    private val parser: ContentParser,
    private val foundResources: Ref.BooleanRef
) : ((WebViewResult?, Throwable?, Boolean) -> Unit) -> Unit {

    override fun invoke(resultEmitter: (WebViewResult?, Throwable?, Boolean) -> Unit) {
        LoggerHolder.logger.logError()
        if (!NetworkUtils.isNetworkConnected(params.context)) {
            throw NetworkException("Network is not connected")
        }
        // The event argument is ignored, so loaded resources and other page events are treated
        // alike.
        scrapper.scrap(params.context, mediaUrl, parser) { res: String, _: String, _: String?, finished: Boolean ->
            if (Patterns.WEB_URL.matcher(res).matches()) {
                foundResources.element = true
                val webRes = WebViewResult()
                webRes.url = res
                resultEmitter.invoke(webRes, null, false)
            } else {

                val results = params.dataUtils.deserialize<List<WebViewResult?>>(res, WebViewResultListToken().type)
                results?.let {
                    var webRes: WebViewResult?
                    for (k in it.indices) {
                        try {
                            // Entries may be null. The !! then throws, the catch logs it and the
                            // loop moves on to the next entry.
                            webRes = it[k]
                            webRes!!.parentTitle = webRes.title
                            // For example, "my.clip.mp4" becomes "my clip mp4", while parentTitle
                            // keeps the original.
                            webRes.title = webRes.title?.replace(".", " ")
                            val webUrl = webRes.url
                            // Entries without a usable web URL are dropped silently and do not set
                            // the found flag.
                            if (!webUrl.isNullOrEmpty() && Patterns.WEB_URL.matcher(webUrl)
                                    .matches()
                            ) {
                                foundResources.element = true
                                resultEmitter.invoke(webRes, null, false)
                            }
                        } catch (throwable: Throwable) {
                            LoggerHolder.logger.releaseAll()
                        }
                    }
                }
            }
            // The closing call has done set to true and carries an error only if no usable URL was
            // seen.
            if (finished) {
                if (!foundResources.element) {
                    try {
                        resultEmitter.invoke(
                            null,
                            IllegalStateException("FBD could not find media file"),
                            true
                        )
                    } catch (e: Throwable) {
                        resultEmitter.invoke(null, e, true)
                    }
                } else resultEmitter.invoke(null, null, true)
            }
        }
    }

}
