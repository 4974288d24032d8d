/*
 * Loads a web page in an off-screen WebView, runs a parser script from ContentParser inside it,
 * and passes what the script reports to a callback that takes four arguments. The URL form of
 * scrap loads the page directly. The HTML form injects the script into window.onload. The Flowable
 * form downloads the HTML on an io thread, then replays it in a new WebViewScrapper on the main
 * thread. Every result, whether from the JavaScript bridge or from a matched resource load, goes
 * through onParserResult and onResult. There it runs on eventExecutor, which latches the finish
 * state and destroys the WebView once both a FINISHED_LOAD event and some other event have
 * arrived. createWebView must run on a thread with a Looper, because the Handler it captures is
 * what later destroys the WebView.
 */
package com.code.data.scrapper.webview

import android.annotation.SuppressLint
import com.code.data.scrapper.ContentParser
import com.code.data.scrapper.R
import com.code.data.scrapper.adblock.AdBlockWebViewClient
import com.code.data.scrapper.adblock.AdBlocker
import com.code.data.scrapper.adblock.PageEvent
import compat.WebViewApi26
import errors.DeliveryException
import logging.Logger
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.RenderProcessGoneDetail
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import scheduling.SchedulerProvider
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.buffer
import okio.sink
import okio.source
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Each entry in watchResourcePatterns is a regex that must match a loaded URL in full. The default
 * instanceId comes from globalId, which goes up by one each time an instance is built without one.
 */
class WebViewScrapper(private val watchResourcePatterns: List<String> = ArrayList(), val instanceId: Int = globalId++) {

    private var webView: WebView? = null
    /**
     * This Handler is built on the looper of the thread that called createWebView, and
     * destroyWebView posts WebView.destroy through it. It is null if that thread had no looper.
     */
    private var webViewHandler: Handler? = null

    /**
     * Both flags only latch to true inside onResult, under the lock on this. The call that sees
     * both set gets finish=true, and cancel then resets them to false.
     */
    private var isFinishing = false
    private var hasPreFinishedData = false

    /**
     * Page callbacks and the Flowable download update this value, and it is sent as the second
     * callback argument.
     */
    var finalUrl: String = ""
    /**
     * The callback takes the data, finalUrl, the event name and the finish flag. scrap sets it and
     * cancel clears it.
     */
    private var resultCallback: ((String, String, String?, Boolean) -> Unit)? = null
    /**
     * Callbacks run on this pool and not on the WebView thread, so two results can be delivered
     * concurrently. Core threads time out after 3 idle seconds.
     */
    private val eventExecutor = ThreadPoolExecutor(3, 5, 3, TimeUnit.SECONDS, LinkedBlockingQueue()).apply { allowCoreThreadTimeOut(true) }

    /**
     * Records every resource URL already reported, so each matching URL reaches the callback only
     * once per instance.
     */
    private val matchResources = LinkedBlockingQueue<String>()

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun createWebView(context: Context, dataParser: ContentParser, preferJsonData: Boolean) {
        // Any earlier WebView is released first, so calling scrap again on the same instance
        // replaces the old view.
        destroyWebView()
        val pc = dataParser.useUAPC
        val webViewUserAgent = if(pc) {
                context.getString(R.string.user_agent_string_pc)
            } else {
            // The mobile user-agent template is filled with the OS release, the device model and
            // the build display string.
            context.getString(R.string.user_agent_string, Build.VERSION.RELEASE, Build.MODEL, Build.DISPLAY)
        }
        val webView = WebView(context).also { webView = it }
        webViewHandler = Looper.myLooper()?.let { Handler(it) }

        webView.settings.also {
            // WebView settings
            it.allowFileAccess = true
            it.javaScriptEnabled = true
            it.domStorageEnabled = true
            it.setDatabaseEnabled(true)
            it.cacheMode = WebSettings.LOAD_DEFAULT
            // Wide viewport and overview mode are turned on only when the desktop user agent is
            // used.
            it.useWideViewPort = pc
            it.loadWithOverviewMode = pc
            if (pc) {
                webView.scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
                webView.isScrollbarFadingEnabled = false
            }
            val vidato = dataParser.vidato
            // When vidato is null the WebView default stays. When it is true, media may autoplay
            // without a user gesture.
            if(vidato != null) {
                it.mediaPlaybackRequiresUserGesture = !vidato
            }
            // Popup windows are refused both here and in BrowserWebChromeClient.onCreateWindow.
            it.setSupportMultipleWindows(false)
            it.javaScriptCanOpenWindowsAutomatically = false
            it.userAgentString = webViewUserAgent
        }

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WebViewApi26.configure(webView)
        }
        // Page scripts deliver results by calling DATAPARSER.onResult(data, event), which feeds
        // onParserResult.
        webView.addJavascriptInterface(DataParserScriptInterface(), "DATAPARSER")

        webView.webViewClient = BrowserWebViewClient(dataParser, preferJsonData)
        webView.webChromeClient = BrowserWebChromeClient(context)
    }

    private fun destroyWebView() {
        try {
            Logger.debug()
            webView?.let { wv ->
                webViewHandler?.post { wv.destroy() }
            }
            webView = null
            webViewHandler = null
        } catch (e: Throwable) {
            Logger.error()
        }
    }

    /**
     * preferJsonData is false on this path, so the script only runs from the page events handled
     * in BrowserWebViewClient.
     */
    fun scrap(ctx: Context, pageUrl: String, parser: ContentParser, resultCallback: (String, String, String?, Boolean) -> Unit) {
        Logger.debug()
        finalUrl = pageUrl
        this.resultCallback = resultCallback
        createWebView(ctx, parser, false)
        webView?.loadUrl(pageUrl)
    }

    fun scrap(ctx: Context, pageUrl: String, parser: ContentParser, html: String, preferJsonData: Boolean, resultCallback: (String, String, String?, Boolean) -> Unit) {
        Logger.debug()
        finalUrl = pageUrl
        this.resultCallback = resultCallback
        createWebView(ctx, parser, preferJsonData)
        // The JSON script is used only when preferJsonData is set and webViewScriptJson is
        // non-empty. In every other case webviewScript is used.
        val script = if(preferJsonData && parser.webViewScriptJson.isNotEmpty()) parser.webViewScriptJson else parser.webviewScript
        // Every "</head>" in the HTML gets the script placed before it, run with event
        // 'DOM_LOADED'. HTML without "</head>" gets nothing injected. The script is spliced in
        // raw, so it must be a JavaScript function expression.
        val pageContent = html.replace("</head>", "<script type='text/javascript'>window.onload = function(){(function(nativeData,parser){parser(nativeData);})('DOM_LOADED', $script);};</script>" + "</head>")
        // finalUrl is the base URL, so relative links and origin checks resolve against the page's
        // address.
        webView?.loadDataWithBaseURL(finalUrl, pageContent, "text/html", "UTF-8", null)
    }

    private fun getReferer(videoDetailsUrl: String): String {
        return Uri.parse(videoDetailsUrl).run {
            Uri.Builder().scheme(this.scheme).authority(this.authority).build().toString()
        }
    }

    /**
     * The call blocks. It returns the body text paired with the URL OkHttp ended on after
     * redirects, and throws when there is no body.
     */
    private fun okhttpDownloadWebPage(okHttpClient: OkHttpClient, pageUrl: String, webViewUserAgent: String): Pair<String, String> {
        val response = okHttpClient.newCall(
            Request.Builder()
                .apply {
                    url(pageUrl)
                    header("user-agent", webViewUserAgent)
                    header("Cache-Control", "no-cache")
                    method("GET", null)
                }
                .build()
        ).execute()
        val finalPageUrl = response.request.url.toString()
        val htmlData =
            response.body?.string() ?: throw Exception("Could not download web page $pageUrl")
        return Pair(htmlData, finalPageUrl)
    }

    private fun okioDownloadPage(pageUrl: String, webViewUserAgent: String): Pair<String, String> {
        val url = URL(pageUrl)
        val conn = url.openConnection() as HttpURLConnection
        // HttpURLConnection does not follow redirects that switch protocol. In that case the
        // Location header read below is non-null and is returned as the final URL. Otherwise
        // conn.url is used.
        conn.instanceFollowRedirects = true
        conn.setRequestProperty("User-Agent", webViewUserAgent)
        conn.connect()

        val urlNext: String? = conn.getHeaderField("Location")

        val htmlData = conn.inputStream?.source()?.use { source ->
            ByteArrayOutputStream().use { outputStream ->
                // Closing the buffered sink flushes the last partial segment into the stream
                outputStream.sink().buffer().use {
                    it.writeAll(source)
                }
                // The bytes are always decoded as UTF-8, whatever charset the server declares.
                outputStream.toString("UTF-8")
            }
        } ?: throw Exception("Could not download web page $pageUrl")

        return Pair(htmlData, urlNext ?: conn.url.toString())
    }

    /**
     * The result emits (html, url) pairs. The html is the data the parser script reports for the
     * downloaded page, and the url is the address the download ended on.
     */
    fun scrap(context: Context, okHttpClient: OkHttpClient, pageUrl: String, contentParser: ContentParser, preferJsonData: Boolean): Flowable<Pair<String, String>> {
        Logger.debug()
        val webViewUserAgent = if(contentParser.useUAPC) {
            context.getString(R.string.user_agent_string_pc)
        } else {
            context.getString(R.string.user_agent_string, Build.VERSION.RELEASE, Build.MODEL, Build.DISPLAY)
        }
        return Flowable.create({ emitter ->
            if (emitter.isCancelled()) return@create
            try {
                // Any OkHttp failure falls back to HttpURLConnection. If that also throws, the
                // catch below reports the error.
                val result = kotlin.runCatching {
                    okhttpDownloadWebPage(okHttpClient, pageUrl, webViewUserAgent)
                }.getOrElse {
                    okioDownloadPage(pageUrl, webViewUserAgent)
                }
                if (result.second.isNotEmpty()) {
                    // This sets finalUrl on the outer instance. The inner scrapper created in
                    // flatMap gets its own finalUrl from pageUrl.
                    finalUrl = result.second
                }
                Logger.debug()
                if (!emitter.isCancelled()) {
                    emitter.onNext(result)
                    emitter.onComplete()
                }
            } catch (e: Throwable) {
                Logger.error()
                if (!emitter.isCancelled()) {
                    // onError is wrapped so that a failure to deliver the error is only logged and
                    // never escapes the emitter.
                    try {
                        emitter.onError(e)
                    } catch (deliveryError: DeliveryException) {
                        Logger.error()
                    } catch (error: Throwable) {
                        Logger.error()
                    }
                }
            }
        }, BackpressureStrategy.DROP).subscribeOn(Schedulers.io()).flatMap { (html, url) ->
            var foundResources = false
            Flowable.create({
                if (it.isCancelled()) return@create
                // The inner scrapper uses pageUrl as its base URL, while the emitted pair carries
                // url, the address after redirects. Empty results, such as the fallback
                // FINISHED_LOAD report, are not emitted.
                WebViewScrapper(watchResourcePatterns).scrap(context, pageUrl, contentParser, html, preferJsonData) { res, rurl, _, finish ->
                    if (res.isNotEmpty() && !it.isCancelled()) {
                        foundResources = true
                        if (!it.isCancelled()) {
                            it.onNext(Pair(res, url))
                        }
                    }
                    // On finish the stream completes if at least one result was emitted, and
                    // errors otherwise.
                    if (finish && !it.isCancelled()) {
                        if (!foundResources) {
                            try {
                                it.onError(Exception("WebViewScraper ${instanceId} could not find json data"))
                            } catch (e: Throwable) {
                                it.onError(e)
                            }
                        }
                        else it.onComplete()
                    }
                }
            }, BackpressureStrategy.DROP).subscribeOn(SchedulerProvider.mainThread())
        }
    }

    /**
     * Tasks already queued on eventExecutor captured the old callback when they were queued, so
     * they can still run it after cancel. Only later results are dropped.
     */
    fun cancel() {
        Logger.debug()
        resultCallback = null
        synchronized(this) {
            isFinishing = false
            hasPreFinishedData = false
        }
        destroyWebView()
    }

    companion object {
        /**
         * Starts at 1000. It is read and incremented without synchronization.
         */
        private var globalId = 1000
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    class BrowserWebChromeClient(private val context: Context) : WebChromeClient() {

        /**
         * Cancelling the result lets the page's script continue as if the dialog had been
         * dismissed. Returning true means the super call after it is never reached.
         */
        private fun blockAlert(result: JsResult): Boolean {
            result.cancel()
            return true
        }

        /**
         * The message goes back to its target without a WebView attached, so no new window is
         * shown.
         */
        override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
            resultMsg.sendToTarget()
            return true
        }

        @SuppressLint("SetJavaScriptEnabled")
        override fun getDefaultVideoPoster(): Bitmap? {
            return try {
                BitmapFactory.decodeResource(context.resources, R.drawable.ic_play_circle_filled_black_24dp)
            } catch (e: Throwable) {
                Logger.error()
                super.getDefaultVideoPoster()
            }
        }

        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult): Boolean {
            return blockAlert(result) || super.onJsConfirm(view, url, message, result)
        }

        override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult): Boolean {
            return blockAlert(result) || super.onJsConfirm(view, url, message, result)
        }

        override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult): Boolean {
            return blockAlert(result) || super.onJsPrompt(view, url, message, defaultValue, result)
        }

        /**
         * Returning true marks every console message as handled, so none are logged.
         */
        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            return true
        }

    }

    /**
     * Example: LOAD_RESOURCE arrives first, setting hasPreFinishedData with finish false. A later
     * FINISHED_LOAD sets isFinishing and gives finish true, after which cancel runs. If
     * FINISHED_LOAD comes first, it alone gives finish false, and the next event of any other kind
     * finishes. A null event counts as a non-FINISHED_LOAD event. Other strings depend on
     * PageEvent.fromString.
     */
    private fun onResult(jsonData: String, event: String?, callback: ((String, String, String?, Boolean) -> Unit)?) {
        eventExecutor.execute {
            val pageEvent = event?.let { PageEvent.fromString(it) }
            val shouldCancel = synchronized(this) {
                isFinishing = isFinishing || pageEvent == PageEvent.FINISHED_LOAD
                hasPreFinishedData = hasPreFinishedData || pageEvent != PageEvent.FINISHED_LOAD
                isFinishing && hasPreFinishedData
            }
            callback?.invoke(jsonData, finalUrl, event, shouldCancel)
            if (shouldCancel) cancel()
        }
    }

    /**
     * Null data is dropped. The callback is read now, before the task is queued.
     */
    private fun onParserResult(data: String?, event: String?) {
        data?.let { onResult(it, event, resultCallback) }
    }

    inner class DataParserScriptInterface {

        @JavascriptInterface
        fun onResult(data: String?, event: String?) = onParserResult(data, event)
    }

    inner class BrowserWebViewClient(private val parser: ContentParser, private val preferJsonData: Boolean) : AdBlockWebViewClient() {

        /**
         * Uses webViewScriptJson only when JSON is preferred and the script is non-empty.
         * Otherwise it uses webviewScript.
         */
        private fun getScript(parser: ContentParser, preferJsonData: Boolean): String {
            return if(preferJsonData && !parser.webViewScriptJson.isNullOrEmpty()) parser.webViewScriptJson
                    else parser.webviewScript
        }

        /**
         * The delay is picked the same way as in getScript, and a null delay becomes 0.
         */
        private fun getDelay(parser: ContentParser, preferJsonData: Boolean): Long {
            return (if(preferJsonData && !parser.webViewScriptJson.isNullOrEmpty()) parser.wsjnDelay
                    else parser.wsDelay) ?: 0L
        }

        private fun executeScript(view: WebView, event: String, script: String) {
            try {
                // The event name is inserted inside single quotes, and the script is inserted raw
                // as the parser function.
                view.loadUrl("javascript:(function(nativeData,parser){parser(nativeData);})('$event', $script);")
            } catch (e: Throwable) {
                Logger.error()
            }
        }

        /**
         * With delay 1500 and fast true, FINISHED_LOAD_FAST runs at once and FINISHED_LOAD runs
         * 1500 ms later. With delay 0 the script runs once, immediately. An empty script reports
         * an error string as data under the plain event name.
         */
        private fun handlePageLoaded(view: WebView, event: String, script: String, delay: Long, fast: Boolean = true) {
            if (script.isNotEmpty()) {
                if (delay > 0 && fast) {
                    executeScript(view, "${event}_FAST", script)
                }
                if (delay > 0) {
                    Handler(Looper.myLooper() ?: Looper.getMainLooper()).postDelayed({
                        executeScript(view, event, script)
                    }, delay)
                }
                else executeScript(view, event, script)
            }
            else onParserResult("{result: 'Invalid parser script'}", event)
        }

        override fun onPageCommitVisible(view: WebView, url: String) {
            finalUrl = url
            // The JSON pass runs only when "cv" is among useWSJNPageEvents, and it never does the
            // early _FAST run.
            if(parser.useWSJNPageEvent && parser.useWSJNPageEvents?.contains("cv") == true) {
                handlePageLoaded(view, "COMMIT_VISIBLE_JNPE", getScript(parser, true), getDelay(parser, true), false)
            }
            if(parser.useWSPageEvent) {
                handlePageLoaded(view, "COMMIT_VISIBLE", getScript(parser, preferJsonData), getDelay(parser, preferJsonData))
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            finalUrl = url
            var handled = false
            // The JSON pass runs only when "pf" is among useWSJNPageEvents.
            if(parser.useWSJNPageEvent && parser.useWSJNPageEvents?.contains("pf") == true) {
                handlePageLoaded(view, "FINISHED_LOAD_JNPE", getScript(parser, true), getDelay(parser, true), false)
                handled = true
            }
            if(parser.useWSPageEvent) {
                handlePageLoaded(view, "FINISHED_LOAD", getScript(parser, preferJsonData), getDelay(parser, preferJsonData))
                handled = true
            }
            // When no script ran, an empty FINISHED_LOAD report still sets the finishing latch in
            // onResult.
            if(!handled) {
                onParserResult("", "FINISHED_LOAD")
            }
        }

        /**
         * A blacklisted file type gets an empty response in place of a network fetch.
         */
        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
            return if (isBlacklist(request.url.toString())) {
                AdBlocker.createEmptyResource()
            } else super.shouldInterceptRequest(view, request)
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            url?.let {
                if(watchResourcePatterns.isNotEmpty()) {
                    Logger.debug()
                    // Each pattern is compiled again on every resource load. Regex.matches
                    // requires the whole URL to match.
                    if (watchResourcePatterns.any { pattern -> Regex(pattern).matches(it) }) {
                        Logger.debug()
                        if (!matchResources.contains(it)) {
                            matchResources.add(it)
                            onParserResult(it, "LOAD_RESOURCE")
                        }
                    }
                }
            }
        }

        /**
         * Returning true cancels navigation to a blacklisted URL.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return (isBlacklist(request.url.toString()) || super.shouldOverrideUrlLoading(view, request))
        }

        /**
         * These older string-URL overloads apply the same blacklist check on platform versions
         * that still call them.
         */
        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
            return if (isBlacklist(url)) AdBlocker.createEmptyResource()
            else super.shouldInterceptRequest(view, url)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return (isBlacklist(url) || super.shouldOverrideUrlLoading(view, url))
        }

        private fun isBlacklist(url: String?): Boolean {
            // The extension comes from the guessed file name. A URL ending "/a/b.js" gives "js",
            // which is then looked up in the blacklist.
            val fileName = URLUtil.guessFileName(url ?: "", null, null)?.let { File(it).extension } ?: "x.x.x"
            // The JSON blacklist applies when JSON data is preferred, and the normal list applies
            // otherwise.
            return (if(preferJsonData) parser.blacklistJsonFiles else parser.blacklistFiles).indexOf(fileName) != -1
        }

        override fun isAllowAds(): Boolean = parser.allowAds

        /**
         * Returning true tells WebView the app has handled the lost renderer, so the app process
         * is not killed. The dead view is destroyed.
         */
        override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
            return true.also { view?.destroy() }
        }
    }

}
