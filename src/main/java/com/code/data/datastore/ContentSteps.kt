/*
 * Pieces that callers chain into Flowable operators to load content. A primary task and a fallback
 * scrape produce (content, page URL) pairs. ContentParseStep turns a pair into a WebViewResult,
 * ParserResultStep turns that into a MediaFile, and LoadErrorFallback decides what a failure
 * becomes. The source tasks put their WebViewScrapper in a shared reference so a cleanup action
 * can cancel it when the stream ends.
 */
package com.code.data.datastore

import com.code.data.model.webview.WebViewResult
import com.code.data.scrapper.ContentParser
import com.code.data.scrapper.webview.WebViewScrapper
import com.code.domain.app.model.ContentSelector
import com.code.domain.app.model.MediaFile
import app.pinterest.mapper.WebViewResultMapper
import errors.NetworkException
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Action
import functions.ByteWriter
import network.NetworkUtils
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.v_2

/** Starts a content load: downloads the page and runs the parser's script on it in a WebView. */
class ContentSourceTask(
    private val parser: ContentParser,
    private val resourceRef: v_2,
    private val repository: ContentRepository,
    private val mediaUrl: String
) : () -> Flowable<Pair<String, String>> {
    override fun invoke(): Flowable<Pair<String, String>> {
        val scrapper = WebViewScrapper(parser.watchResources)
        // Stored before scrap starts, so a cleanup action that reads the same reference can cancel
        // this scrapper while the load is still running.
        resourceRef.element = scrapper
        // The last argument is true only when the parser has a non-empty JSON script.
        return scrapper.scrap(repository.context, repository.okHttpClient, mediaUrl, parser, parser.webViewScriptJson.isNotEmpty())
    }
}

/** The fallback load: the page itself is loaded in a WebView; each parser result is emitted with the page URL. */
class ContentScrapeTask(
    private val repository: ContentRepository,
    private val resourceRef: v_2,
    private val parser: ContentParser,
    private val mediaUrl: String,
    private val scrapeState: Ref.ObjectRef<Any?>
) : ((Pair<String, String>?, Throwable?, Boolean) -> Unit) -> Unit {
    override fun invoke(emitter: (Pair<String, String>?, Throwable?, Boolean) -> Unit) {
        // Checked before any WebView work; the exception leaves invoke directly and does not go
        // through the emitter.
        if (!NetworkUtils.isNetworkConnected(repository.context)) throw NetworkException("Network is not connected")
        val scrapper = WebViewScrapper(parser.watchResources)
        resourceRef.element = scrapper
        // The callback can run many times; only non-empty content is emitted, and the last call is
        // marked by finished.
        scrapper.scrap(repository.context, mediaUrl, parser) { res, url, _, finished ->
            if (res.isNotEmpty()) {
                // Records that something was found, so the closing call can tell a successful
                // scrape from an empty one.
                scrapeState.element = res
                emitter(Pair(res, url), null, false)
            }
            // The closing call sends a null value with done=true and carries an error only when no
            // content came in any earlier call.
            if (finished) emitter(null, if (scrapeState.element == null) Exception("Could not find content of $mediaUrl") else null, true)
        }
    }
}

/** Stops the scrapper held in the reference when its stream ends or is cancelled. */
class ResourceCleanup(private val resourceRef: v_2, private val kind: Int) : Action {
    /**
     * Does nothing when the reference is empty or holds another type.
     */
    override fun run() {
        (resourceRef.element as? WebViewScrapper)?.cancel()
    }
}

/** Stops a scrapper when its stream ends or is cancelled. */
class CancelScrapperRunnable(private val scrapper: WebViewScrapper, private val kind: Int) : Action {
    override fun run() = scrapper.cancel()
}

/**
 * Turns a scrape result (content, page URL) into a WebViewResult: a URL is the media itself, other
 * content is a JSON list whose first entry with a valid URL is taken. A blocked URL fails.
 */
class ContentParseStep(
    private val parser: ContentParser,
    private val repository: ContentRepository,
    private val mediaUrl: String,
    private val kind: Int
) : ByteWriter {
    override fun apply(input: Any?): Any? {
        // Input must be a Pair of two Strings, or the casts throw.
        val (content, pageUrl) = input as Pair<*, *>
        val code = content as String
        // If any urlErrors entry occurs as a substring of the page URL, the step fails with
        // PageNotFoundException before the content is read.
        parser.urlErrors.firstOrNull { (pageUrl as String).contains(it) }?.let {
            throw errors.PageNotFoundException("Page not found\n$pageUrl")
        }
        // Content that is itself an http or https URL is used as both the media address and the
        // thumbnail.
        if (code.toHttpUrlOrNull() != null) return WebViewResult().apply { url = code; thumb = code }
        // Otherwise the content is read as a JSON array of WebViewResult. The first entry whose
        // url parses as a URL is taken; a null list or no such entry throws.
        val items = repository.dataUtils.deserialize<List<WebViewResult>>(code, WebViewResultListToken().type)
        return items?.firstOrNull { it.url.toHttpUrlOrNull() != null }
            ?: throw Exception("Could not find media file $mediaUrl")
    }
}

/** Maps a parsed WebViewResult to a MediaFile, applying the parser's URL converters. */
class ParserResultStep(private val repository: ContentRepository, private val parser: ContentParser) : ByteWriter {
    override fun apply(input: Any?): Any? {
        val result = input as WebViewResult
        // The converters run before mapping, so the MediaFile gets the rewritten address.
        result.url = repository.applyUrlConverters(result.url, parser)
        return WebViewResultMapper.toMediaFile(result)
    }
}

/**
 * What a failed load turns into: kind 0 tries the fallback load when allowed, kind 1 looks the pin
 * up from its page data; otherwise the error becomes a failed result.
 */
class LoadErrorFallback(
    private val useFallback: Boolean,
    private val repository: ContentRepository,
    private val mediaUrl: String,
    private val selector: ContentSelector,
    private val parser: ContentParser,
    private val kind: Int
) : ByteWriter {
    override fun apply(input: Any?): Any? {
        val error = input as Throwable
        // Every error is reported first, whatever branch follows.
        repository.errorReport.reportError(error)
        return when {
            // Kind 0 without useFallback falls through to the final failure branch.
            kind == 0 && useFallback -> repository.loadContentFallback(mediaUrl, selector, parser, false)
            // Follows the link to its final address and reads the pin page again. A failure here
            // becomes Result.failure instead of an error on the stream, and the work runs on the
            // repository's scheduler.
            kind == 1 -> Flowable.fromCallable {
                val finalUrl = repository.resolveFinalUrl(mediaUrl, selector, 0)
                val response = PinterestService(repository.context, repository.dataUtils, repository.okHttpClient).getPin(finalUrl)
                Result.success(PinLookupTask(repository, finalUrl, selector, mediaUrl, response).invoke())
            }.onErrorReturn { Result.failure<MediaFile>(it) }.subscribeOn(repository.scheduler)
            else -> Flowable.just(Result.failure<MediaFile>(error))
        }
    }
}
