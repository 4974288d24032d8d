/*
 * Builds the media-loading pipelines for a pin URL and holds the helpers its steps are given.
 * loadContent and loadContentFallback each create a resource reference, chain source, cleanup,
 * parsing and result steps, and end with LoadErrorFallback, which gets the useFallback flag, URL,
 * selector and parser. Most steps receive the repository itself. resolveFinalUrl tries
 * HttpURLConnection redirect resolution, then an OkHttp GET, and retries once when no pin id can
 * be read from the result.
 */
package com.code.data.datastore

import android.content.Context
import com.code.app.downloader.manager.ScrapeCallable
import com.code.app.view.main.report.ReportTracker
import com.code.data.R
import com.code.data.scrapper.ContentParser
import com.code.data.utils.DataUtils
import com.code.domain.app.model.ContentSelector
import com.code.domain.app.model.MediaFile
import com.google.gson.Gson
import exception.NetworkException
import executor.PostExecutionThread
import handler.ResultHandler
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.internal.operators.flowable.K_2
import io.reactivex.rxjava3.internal.operators.flowable.l_2
import app.calendar.ContentSourceLog
import app.pinterest.mapper.PinterestMediaMapper
import app.pinterest.mapper.WebViewResultMapper
import okhttp3.OkHttpClient
import okhttp3.Request
import result.ResultMapper
import tasks.ParserStep
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class ContentRepository(
    val context: Context,
    val gson: Gson,
    val okHttpClient: OkHttpClient,
    val mapper: PinterestMediaMapper,
    val webViewResultMapper: WebViewResultMapper,
    val scheduler: Scheduler,
    val postExecutionThread: PostExecutionThread,
    val dataUtils: DataUtils,
    val errorReport: ReportTracker
) {

    /**
     * Each key is compiled as a regex and all matches are replaced by its value, in map iteration
     * order, so later converters see earlier output; an empty map returns the URL unchanged.
     */
    internal fun applyUrlConverters(url: String, parser: ContentParser): String {
        return parser.urlConverter.entries.fold(url) { currentUrl, converter ->
            currentUrl.replace(converter.key.toRegex(), converter.value)
        }
    }

    fun loadContent(
        mediaUrl: String,
        selector: ContentSelector,
        parser: ContentParser,
        useFallback: Boolean
    ): Flowable<Result<MediaFile>> {
        // The same reference goes to the source task and to ResourceCleanup, tying cleanup to this
        // one load.
        val resourceRef = kotlin.jvm.internal.v_2(0)
        // Failures while building the source are emitted as an error stream
        val source = try {
            ContentSourceTask(parser, resourceRef, this, mediaUrl).invoke()
        } catch (e: Throwable) {
            Flowable.error(e)
        }
        // Cleanup sits before parsing here, whereas loadContentFallback attaches it after its
        // parse step.
        val withCleanup = l_2(source, ResourceCleanup(resourceRef, 2))
        val parsed = K_2(withCleanup, ContentParseStep(parser, this, mediaUrl, 0), 1)
        val mapped = K_2(parsed, ParserResultStep(this, parser), 1)
        val handled = K_2(mapped, ResultMapper(this, 22), 0)
        // The fallback step is last, so it sees errors from every earlier stage, including a
        // source that failed to build.
        return K_2(handled, LoadErrorFallback(useFallback, this, mediaUrl, selector, parser, 0), 2) as Flowable<Result<MediaFile>>
    }

    fun loadContentFallback(
        mediaUrl: String,
        selector: ContentSelector,
        parser: ContentParser,
        useFallback: Boolean
    ): Flowable<Result<MediaFile>> {
        val resourceRef = kotlin.jvm.internal.v_2(0)
        // Starts empty; only ContentScrapeTask receives it.
        val scrapeState = kotlin.jvm.internal.Ref.ObjectRef<Any?>()
        // With DROP, items emitted while downstream has no outstanding requests are discarded, not
        // buffered.
        val created = Flowable.create(
            ScrapeCallable(ContentScrapeTask(this, resourceRef, parser, mediaUrl, scrapeState)),
            BackpressureStrategy.DROP
        )
        val parsed = K_2(created, ParserStep(13, this, parser, false), 1)
        val withCleanup = l_2(parsed, ResourceCleanup(resourceRef, 1))
        // From here on, including ResultHandler and the fallback, items arrive on the
        // post-execution scheduler.
        val observed = withCleanup.observeOn(postExecutionThread.scheduler)
        val handled = K_2(observed, ResultHandler(this, 21), 0)
        return K_2(handled, LoadErrorFallback(useFallback, this, mediaUrl, selector, parser, 1), 2) as Flowable<Result<MediaFile>>
    }

    internal fun mapFetchError(result: Flowable<*>, mediaUrl: String): Flowable<*> {
        return result
            .n(Flowable.bufferSize(), HlsResolver.variant5)
            .f(HlsResolver(mediaUrl))
    }

    /**
     * I/O failures become NetworkException with the URL appended; the no-redirect check below
     * escapes as a plain Exception.
     */
    fun resolveRedirect(url: String, userAgent: String): String {
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection

            connection.instanceFollowRedirects = true
            connection.setRequestProperty("User-Agent", userAgent)
            connection.connect()

            // Try to get redirect destination from "Location" header
            val finalUrl = connection.getHeaderField("Location") ?: connection.url.toString()

            // Fail when the URL did not redirect or ended at the API host
            connection.disconnect()
            if (finalUrl == url || finalUrl.contains("api.pinterest.com")) {
                throw Exception("URL redirect was not success $url")
            } else {
                finalUrl
            }
        } catch (e: IOException) {
            throw NetworkException(IOException("${e.message ?: "Network error"} -> $url", e))
        }
    }

    /**
     * Takes capture group 1 of the selector's pattern or the default; e.g. .../pin/12345/ gives
     * 12345, which is all digits and returned as is.
     */
    fun extractPinId(url: String, selector: ContentSelector): String? {
        val defaultPattern = selector.pat?.patPostId ?: ".*/pin/([^#&?/]*).*"
        val postId = defaultPattern.toRegex().find(url)?.groups?.get(1)?.value

        if (postId != null) {
            var isDigitOnly = true
            for (i in postId.indices) {
                if (!postId[i].isDigit()) {
                    isDigitOnly = false
                    break
                }
            }
            // Non-numeric ids are narrowed with the second-level pattern
            if (!isDigitOnly) {
                // A non-numeric id such as my-title--98765 yields 98765 via the default level-2
                // pattern, or null if it does not match; when patlv2 is not true the id is
                // returned unchanged.
                if (selector.patlv2 == true) {
                    val subPattern = selector.pat?.patPostIdLevel2 ?: ".*--(\\d+).*"
                    return subPattern.toRegex().find(postId)?.groups?.get(1)?.value
                }
            }
            return postId
        }
        return null
    }

    /**
     * retry counts attempts made: a call with 0 resolves at most twice, repeating once if the
     * first result has no pin id; the second result is returned regardless.
     */
    fun resolveFinalUrl(url: String, selector: ContentSelector, retry: Int): String {
        ContentSourceLog.logger.logError()
        val finalUrl = try {
            val userAgent = context.getString(R.string.user_agent)
            resolveRedirect(url, userAgent)
        } catch (e: Throwable) {

            // Fallback to OkHttp redirect resolution
            val userAgent = context.getString(R.string.user_agent)

            // response.request belongs to the final response, so redirects OkHttp followed show in
            // its URL; the body is never read before closing.
            val builder = Request.Builder()
            builder.url(url)
            builder.addHeader("User-Agent", userAgent)
            builder.method("GET", null)
            val request = builder.build()

            try {
                val response = okHttpClient.newCall(request).execute()
                val resolvedUrl = response.request.url.toString()
                response.close()
                resolvedUrl
            } catch (e: IOException) {
                throw NetworkException(IOException("${e.message ?: "Network error"} -> $url", e))
            }
        }
        val pinId = extractPinId(finalUrl, selector)
        if (pinId.isNullOrEmpty() && retry < 1) {
            return resolveFinalUrl(url, selector, retry + 1)
        } else {
            return finalUrl
        }
    }
}
