/*
 * A flatMap function that takes a video list from the API, scrapes the Twitch page and turns the
 * first result into a MediaFile that MediaManager fills in. The scrape is a ScrapeTask wrapped in
 * ScrapeCallable and subscribed on the main thread. The state refs are new on each apply, so
 * separate calls share only the store's scrapper slot.
 */
package com.code.data.datastore

import app.device.MediaManager
import app.pinterest.mapper.WebViewResultMapper
import com.code.app.downloader.manager.ScrapeCallable
import com.code.data.model.webview.WebViewResult
import com.code.data.scrapper.ContentParser
import com.code.domain.app.model.MediaFile
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function
import kotlin.jvm.internal.Ref
import org.reactivestreams.Publisher
import scheduling.SchedulerProvider

/**
 * Finds the media of a Twitch page by scraping it, and fills the first result with the API's video
 * details (MediaManager.apply). The scrape starts on the main thread, where its WebView must live.
 */
class TwitchVideoMapper(private val url: String, private val dataStore: TwitchDataStore, private val parser: ContentParser) :
    Function<Any, Publisher<MediaFile>> {

    override fun apply(videos: Any): Publisher<MediaFile> {
        val task = ScrapeTask(dataStore, dataStore.scrapper, url, parser, Ref.ObjectRef<WebViewResult?>(), Ref.BooleanRef(), Ref.ObjectRef<String?>(), Ref.BooleanRef())
        // BUFFER holds results that arrive before they are requested; take(1) cancels the source
        // after the first result, so later results are never mapped.
        return Flowable.create(ScrapeCallable(task), BackpressureStrategy.BUFFER).subscribeOn(SchedulerProvider.mainThread()).take(1)
            .map { MediaManager(videos, url, dataStore, parser).apply(WebViewResultMapper.toMediaFile(it)) as MediaFile }
    }
}
