/*
 * Runs one web-view scrape of mediaUrl and turns each raw item the scrapper reports into
 * WebViewResult values, which it passes to a caller-supplied emitter. A raw item that is a web URL
 * is emitted as it is, with two exceptions for URLs reported as loaded resources. One ending in
 * mp4 is marked as a video. One ending in m3u8 that is a master playlist is fetched and split into
 * one result per variant stream. Any other item is deserialized as a JSON list of results. The
 * passed-in foundResources flag is set whenever a usable URL is seen, and it decides whether the
 * closing call carries an error.
 */
package com.code.data.datastore

import android.util.Patterns
import android.webkit.URLUtil
import com.code.data.model.webview.WebViewResult
import com.code.data.scrapper.ContentParser
import com.code.data.scrapper.adblock.PageEvent
import com.code.data.scrapper.webview.WebViewScrapper
import errors.NetworkException
import logging.LoggerHolder
import network.NetworkUtils
import okio.buffer
import okio.sink
import okio.source
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.MalformedURLException
import java.net.URL
import kotlin.jvm.internal.Ref

/**
 * Acts as a function that takes the emitter. Each emitter call carries a result, an error or
 * neither, plus a done flag that is true only on the closing call.
 */
internal class M3u8ScrapTask(
    private val params: DataStoreParams,
    private val scrapper: WebViewScrapper,
    private val mediaUrl: String,
    private val parser: ContentParser,
    private val foundResources: Ref.BooleanRef
) : ((WebViewResult?, Throwable?, Boolean) -> Unit) -> Unit {

    /**
     * When offline, NetworkException is thrown synchronously before any scraping starts, so this
     * failure reaches the caller of invoke rather than the emitter.
     */
    override fun invoke(resultEmitter: (WebViewResult?, Throwable?, Boolean) -> Unit) {
        LoggerHolder.logger.logError()
        if (!NetworkUtils.isNetworkConnected(params.context)) {
            throw NetworkException("Network is not connected")
        }
        // Each callback brings one raw item, and whenever finished is true the block at the end
        // sends the closing emitter call.
        scrapper.scrap(params.context, mediaUrl, parser) { res: String, _: String, event: String?, finished: Boolean ->
            if (Patterns.WEB_URL.matcher(res).matches()) {
                // The flag is set before any result is built, so even a playlist that yields no
                // variants counts as found.
                foundResources.element = true
                // This stays null unless a special case below fills it, and null means falling
                // back to emitting res itself.
                var urls: MutableList<WebViewResult>? = null
                if (event != null) {
                    val pageEvent = PageEvent.fromString(event)
                    // Only URLs reported as loaded resources get the mp4/m3u8 handling; other
                    // events fall through to the plain fallback.
                    if (pageEvent == PageEvent.LOAD_RESOURCE) {
                        val guessFileName = URLUtil.guessFileName(res, null, null)
                        if (guessFileName != null) {
                            // The extension is the text after the last dot of the guessed name,
                            // e.g. "clip.m3u8" gives "m3u8".
                            val ext: String? = File(guessFileName).extension
                            if (ext == "mp4") {
                                val webRes = WebViewResult()
                                webRes.url = res
                                webRes.isVideo = true
                                webRes.title = guessFileName
                                urls = mutableListOf(
                                    webRes
                                )
                            } else if (ext == "m3u8") {
                                // The whole playlist is downloaded into memory and decoded as
                                // UTF-8, and use closes both the source and the sink.
                                val text = URL(res).openStream().source()
                                    .buffer().use { source ->
                                        val output = ByteArrayOutputStream()
                                        output
                                            .sink()
                                            .buffer().use { sink ->
                                                sink.writeAll(source)
                                            }
                                        String(output.toByteArray(), Charsets.UTF_8)
                                    }
                                // Only a master playlist lists variants with BANDWIDTH. A media
                                // playlist skips this block, leaves urls null and is emitted as
                                // the original URL.
                                if (text.contains("BANDWIDTH")) {
                                    var resolution: String
                                    val playlistUrl = URL(res)
                                    var streamUrl: URL? = null
                                    val lines = text.lines()
                                    val responseList = mutableListOf<WebViewResult>()
                                    for (i in lines.indices) {
                                        val line = lines[i]
                                        if (line.contains("BANDWIDTH")) {
                                            try {
                                                // 11 is the length of "RESOLUTION="
                                                var resolutionStart = line.indexOf("RESOLUTION=") + 11
                                                // For
                                                // "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,CODECS=..."
                                                // the start lands on "640x360" and the next comma
                                                // ends it. With no later comma, the value runs to
                                                // the end of the line.
                                                var endIndex = line.indexOf(",", resolutionStart)
                                                if (endIndex < 0 || endIndex < resolutionStart) {
                                                    endIndex = line.length
                                                }
                                                // A variant without RESOLUTION (audio only) has none.
                                                resolution = if (line.contains("RESOLUTION=")) line.substring(resolutionStart, endIndex) else ""
                                                // The stream URI is expected on the line right after
                                                // its tag; a tag on the last line has none and is skipped.
                                                var streamPath = lines.getOrNull(i + 1) ?: continue
                                                if (!streamPath.startsWith("http")) {
                                                    val base = playlistUrl.toString()
                                                    endIndex = base.lastIndexOf('/')
                                                    streamPath = base.substring(0, endIndex + 1) + streamPath
                                                }
                                                try {
                                                    streamUrl = URL(streamPath)
                                                } catch (e: MalformedURLException) {
                                                    e.printStackTrace()
                                                    streamUrl = null
                                                }
                                                val webRes = WebViewResult()
                                                webRes.isVideo = true
                                                webRes.resolution = resolution
                                                webRes.url = streamUrl.toString()
                                                webRes.title = URLUtil.guessFileName(webRes.url, null, null)
                                                responseList.add(webRes)
                                            } catch (e: NumberFormatException) {
                                                LoggerHolder.logger.logError(e.message)
                                            }
                                        }
                                    }
                                    // This may be an empty list when no tag had a following line.
                                    // Being non-null, it then suppresses the fallback, so nothing
                                    // is emitted for res.
                                    urls = responseList
                                }
                            }
                        }
                    }
                }
                // This is the fallback for plain URLs, other events, other extensions and
                // non-master playlists: one result with a title guessed from the URL.
                if (urls == null) {
                    val webRes = WebViewResult()
                    webRes.url = res
                    webRes.title = URLUtil.guessFileName(webRes.url, null, null)
                    urls = mutableListOf(webRes)
                }
                if (urls.isNotEmpty()) {
                    for (result in urls) {
                        resultEmitter.invoke(result, null, false)
                    }
                }
            } else {
                // A non-URL item is read as a JSON list. Only entries whose url is a non-empty web
                // URL are emitted, and a failure on one entry is logged without stopping the rest.
                val results = params.dataUtils.deserialize<List<WebViewResult>>(res, WebViewResultListToken().type)
                results?.let {
                    for (result in it) {
                        try {
                            if (result.url.isNotEmpty() && Patterns.WEB_URL.matcher(result.url)
                                    .matches()
                            ) {
                                foundResources.element = true
                                resultEmitter.invoke(result, null, false)
                            }
                        } catch (throwable: Throwable) {
                            LoggerHolder.logger.releaseAll()
                        }
                    }
                }
            }
            // The closing call has done set to true and a null result. The error is sent only if
            // the flag is still false, that is, no URL was seen here and no other holder of the
            // same flag set it.
            if (finished) {
                if (!foundResources.element) {
                    try {
                        resultEmitter.invoke(
                            null,
                            IllegalStateException("Twitter could not find media file"),
                            true
                        )
                    } catch (e: Throwable) {
                        // If the emitter throws while handling the not-found error, it is called
                        // once more with that thrown error as the closing error.
                        resultEmitter.invoke(null, e, true)
                    }
                } else resultEmitter.invoke(null, null, true)
            }
        }
    }

}
