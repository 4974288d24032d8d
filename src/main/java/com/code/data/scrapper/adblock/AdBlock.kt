/*
 * Ad blocking for the scrapper's WebView. The client intercepts every resource request. Unless ads
 * are allowed, a request whose host matches a listed ad domain gets an empty text/plain body and
 * is not loaded. PageEvent turns event names reported by a page into enum values.
 */
package com.code.data.scrapper.adblock

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.ByteArrayInputStream

/** What a page reported to the scrapper: a load stage, a watched resource, or a DOM event. */
enum class PageEvent {
    COMMIT_VISIBLE, COMMIT_VISIBLE_FAST, COMMIT_VISIBLE_JNPE, FINISHED_LOAD, FINISHED_LOAD_FAST, FINISHED_LOAD_JNPE,
    LOAD_RESOURCE, DOM_LOADED, UNKNOWN;

    companion object {
        @JvmStatic
        fun fromString(event: String): PageEvent = values().firstOrNull { it.name == event } ?: UNKNOWN
    }
}

/** Answers requests to known ad hosts with an empty resource. */
object AdBlocker {
    private val adHosts = setOf(
        "doubleclick.net", "googlesyndication.com", "googleadservices.com", "adservice.google.com",
        "google-analytics.com", "googletagmanager.com", "adnxs.com", "scorecardresearch.com"
    )

    @JvmStatic
    fun isAd(url: String?): Boolean {
        // Null URLs and URLs without a host are never treated as ads.
        val host = url?.let { Uri.parse(it).host } ?: return false
        // Matches a domain or any of its subdomains, e.g. ads.doubleclick.net, but not
        // notdoubleclick.net, because the dot is required.
        return adHosts.any { host == it || host.endsWith(".$it") }
    }

    @JvmStatic
    fun createEmptyResource(): WebResourceResponse =
        WebResourceResponse("text/plain", "utf-8", ByteArrayInputStream(ByteArray(0)))
}

/** A WebViewClient that blocks ad requests unless the page's parser allows ads. */
open class AdBlockWebViewClient : WebViewClient() {
    /**
     * Subclasses override this to let ads through; the base class never allows them.
     */
    open fun isAllowAds(): Boolean = false

    /**
     * Called for every request; a null from super lets the WebView load the resource normally.
     */
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        return if (!isAllowAds() && AdBlocker.isAd(request.url.toString())) AdBlocker.createEmptyResource()
        else super.shouldInterceptRequest(view, request)
    }
}
