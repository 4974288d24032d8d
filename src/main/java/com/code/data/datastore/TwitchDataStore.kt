/*
 * Holds the Twitch source's context and JSON utilities, plus a reference to the running scrapper.
 * The Retrofit service is built lazily on first use. The token getter fetches an app token through
 * that service with the client-credentials grant and caches it. Request headers pick a desktop or
 * default user agent from the selector.
 */
package com.code.data.datastore

import android.content.Context
import android.util.Base64
import com.code.data.R
import com.code.data.model.twitch.TwitchToken
import com.code.data.net.TwitchAPI
import com.code.data.scrapper.webview.WebViewScrapper
import com.code.data.utils.DataUtils
import com.code.domain.app.model.ContentSelector
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import kotlin.jvm.internal.Ref
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import twitchservice.TwitchService

/**
 * Context and data utilities of the Twitch data store, its API service (base URL: system property
 * twitch.api.url, else string twitch_api_url), the app token (twitch.auth.url / twitch_auth_url)
 * and the running page scrapper.
 */
class TwitchDataStore(override val context: Context, val dataUtils: DataUtils) : VideoDataSource {
    /**
     * Passed by reference into ScrapeTask by TwitchVideoMapper, so the scrapper slot is shared
     * through the store.
     */
    val scrapper = Ref.ObjectRef<WebViewScrapper?>()

    /**
     * Built once, on first access; the system property wins over the resource string.
     */
    val twitchService: TwitchService by lazy {
        Retrofit.Builder().baseUrl(System.getProperty("twitch.api.url") ?: context.getString(R.string.twitch_api_url))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build().create(TwitchService::class.java)
    }

    private var cachedToken: TwitchToken? = null

    /** The app token, fetched once; null when it cannot be had. */
    val token: TwitchToken?
        get() = cachedToken ?: runCatching {
            // The client id is held Base64-encoded; flag 0 is Base64.DEFAULT.
            val clientId = String(Base64.decode(TwitchAPI.getCid(), 0), Charsets.UTF_8)
            val tokenUrl = System.getProperty("twitch.auth.url") ?: context.getString(R.string.twitch_auth_url)
            // execute() blocks; on Android's main thread the network call throws, and runCatching
            // turns that into null.
            twitchService.getToken(tokenUrl, clientId, "client_credentials").execute().body()
        }.getOrNull()?.takeIf { it.accessToken != null }.also { cachedToken = it }

    /**
     * useUAPC selects ua_pc, otherwise user_agent; the map holds only User-Agent.
     */
    fun requestHeader(selector: ContentSelector): Map<String, String> =
        mapOf("User-Agent" to context.getString(if (selector.useUAPC) R.string.ua_pc else R.string.user_agent))
}
