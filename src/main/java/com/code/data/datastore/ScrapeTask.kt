/*
 * Runs one web-view scrape of a media page, sends each media result it finds to a caller-supplied
 * emitter, and then sends a final call with the third argument true. Each scrapper callback is
 * handled in one of two ways. If the content passes a URL parse, it is resolved as a single
 * stream. Otherwise it is deserialized as a list of results and each item is checked on its own.
 * State shared with the caller lives in Ref holders: videoInfo holds the preferred titled result,
 * foundResources records whether anything was emitted, and notFoundUrl and notFoundContent collect
 * not-found signs across callbacks.
 */
package com.code.data.datastore

import android.net.Uri
import com.code.data.model.webview.WebViewResult
import com.code.data.scrapper.ContentParser
import com.code.data.scrapper.webview.WebViewScrapper
import com.google.android.gms.internal.ads.A5_2
import errors.NetworkException
import errors.PageNotFoundException
import kotlin.jvm.internal.Ref
import logging.LoggerHolder
import network.isNetworkConnected
import okhttp3.HttpUrl

/**
 * Implementing Function1 lets an instance be invoked directly with the emitter, while the Ref
 * holders let the caller read the scrapper, the chosen result and the not-found state.
 */
class ScrapeTask(
    private val dataStore: TwitchDataStore,
    private val scrapper: Ref.ObjectRef<WebViewScrapper?>,
    private val mediaUrl: String,
    private val parser: ContentParser,
    private val videoInfo: Ref.ObjectRef<WebViewResult?>,
    private val foundResources: Ref.BooleanRef,
    private val notFoundUrl: Ref.ObjectRef<String?>,
    private val notFoundContent: Ref.BooleanRef
) : Function1<(WebViewResult?, Throwable?, Boolean) -> Unit, Unit> {

    override fun invoke(resultEmitter: (WebViewResult?, Throwable?, Boolean) -> Unit) {
        LoggerHolder.logger.debug()
        val isConnected = isNetworkConnected(dataStore.context)
        if (!isConnected) {
            // This throws before any scrapper is created, so the emitter is never called while
            // offline.
            throw NetworkException("Network is not connected")
        }

        // The new scrapper is stored in the caller's reference, so it stays reachable from outside
        // this task.
        scrapper.element = WebViewScrapper()
        scrapper.element?.scrap(
            ctx = dataStore.context,
            pageUrl = mediaUrl,
            parser = parser,
            resultCallback = { content, finalUrl, _, finished ->
                var failure: Throwable? = null
                try {
                    var parsedUrl: HttpUrl? = null
                    // An IllegalArgumentException from these builder calls is swallowed and leaves
                    // parsedUrl null, which sends the content to the list branch below.
                    try {
                        val builder = A5_2()
                        builder.c(null, content)
                        parsedUrl = builder.a()
                    } catch (_: IllegalArgumentException) {}

                    if (parsedUrl != null) {
                        val liveStream = WebViewResultHelper.resolveVideo(
                            context = dataStore.context,
                            content = content,
                            videoInfo = videoInfo.element,
                            parser = parser,
                            filter = false
                        )

                        // An empty url means nothing was resolved, so nothing is emitted and
                        // foundResources keeps its value.
                        if (liveStream.url.isNotEmpty()) {
                            liveStream.url = WebViewResultHelper.applyUrlConverters(
                                url = liveStream.url,
                                parser = parser
                            )
                            foundResources.element = true
                            // A result that already has a title is kept; only an absent or
                            // untitled one is replaced.
                            if (videoInfo.element?.title.isNullOrEmpty())
                                videoInfo.element = liveStream
                            resultEmitter.invoke(liveStream, null, false)
                        }
                    } else {
                        // Otherwise the content is a serialized list of results
                        val indexType = WebViewResultListToken().type
                        // If items is null, forEach is skipped and only the not-found checks below
                        // run for this callback.
                        val items = dataStore.dataUtils.deserialize<List<WebViewResult>>(
                            jsonString = content,
                            type = indexType
                        )
                        items?.forEach { item ->
                            try {
                                var parsedItemUrl: HttpUrl? = null
                                try {
                                    val builder = A5_2()
                                    builder.c(null, item.url)
                                    parsedItemUrl = builder.a()
                                } catch (_: IllegalArgumentException) {}

                                // Items whose url fails the same parse check are skipped without
                                // touching any shared state.
                                if (parsedItemUrl == null) {
                                    return@forEach
                                }

                                if (videoInfo.element == null && !item.title.isNullOrEmpty())
                                    videoInfo.element = item

                                // Items with a blob: url are never emitted themselves; if they
                                // have a title, they rename videoInfo and re-emit it only when
                                // videoInfo's own url is also a blob: url.
                                if (!item.url.startsWith("blob:")) {
                                    var result = item
                                    if (result.isLiveStream) {
                                        result = WebViewResultHelper.resolveVideo(
                                            context = dataStore.context,
                                            content = result.url,
                                            videoInfo = null,
                                            parser = parser,
                                            filter = true
                                        )
                                    }

                                    if (result.url.isNotEmpty()) {
                                        var url = result.url

                                        parser.urlConverter.forEach {
                                            url = url.replaceFirst(it.key.toRegex(), it.value)
                                        }

                                        result.url = Uri.parse(url).toString()

                                        foundResources.element = true

                                        if (videoInfo.element?.title.isNullOrEmpty())
                                            videoInfo.element = result

                                        resultEmitter.invoke(result, null, false)
                                    }
                                } else if (!item.title.isNullOrEmpty()) {
                                    videoInfo.element?.title = item.title
                                    if (videoInfo.element?.url?.startsWith("blob:") == true) {
                                        foundResources.element = true
                                        resultEmitter.invoke(videoInfo.element, null, false)
                                    }
                                }
                            } catch (_: Throwable) {
                                // A failure in one item is logged and does not stop the remaining
                                // items.
                                LoggerHolder.logger.error()
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // The failure is kept only as the cause of the generic exception below, and
                    // the not-found checks still run.
                    failure = e
                    LoggerHolder.logger.error()
                }

                val isUrlError = parser.urlErrors?.any { finalUrl.contains(it) } == true
                if (isUrlError) {
                    // A later callback overwrites this only when its own url also matches an error
                    // pattern.
                    notFoundUrl.element = finalUrl
                }

                notFoundContent.element =
                    notFoundContent.element ||
                    isUrlError ||
                    content.contains("page-not-found__browse-channels-button") ||
                    content.contains("This clip is no longer available")

                if (finished) {
                    // notFoundContent is ORed across callbacks, so one not-found page anywhere
                    // makes the final error a PageNotFoundException naming notFoundUrl, or this
                    // callback's finalUrl if no url matched.
                    if (!foundResources.element) {
                        try {
                            val exception = when {
                                notFoundContent.element -> {
                                    val notFound = notFoundUrl.element ?: finalUrl
                                    PageNotFoundException("Page not found\n$notFound")
                                }

                                else -> Exception("TwitchService could not find media file", failure)
                            }
                            resultEmitter.invoke(null, exception, true)
                        } catch (e: Throwable) {
                            // If building the exception throws, that throwable is sent instead, so
                            // the emitter still gets its final call.
                            resultEmitter.invoke(null, e, true)
                        }
                    } else {
                        // After at least one emitted result, completion is signalled with both the
                        // result and the error null.
                        resultEmitter.invoke(null, null, true)
                    }
                }
            }
        )
    }
}
