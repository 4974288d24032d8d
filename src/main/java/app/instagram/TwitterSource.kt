/*
 * Follows the same steps as the Facebook source with the tws selector and M3u8ScrapTask. It
 * decrypts the selector into a new ContentParser, scrapes in a WebView, and attaches a
 * CancelScrapperRunnable over the same scraper. Delivery moves onto SchedulerProvider's scheduler
 * before the MediaFileMapper stage.
 */
package app.instagram

import com.code.app.downloader.manager.ScrapeCallable
import com.code.data.datastore.CancelScrapperRunnable
import com.code.data.datastore.DataStoreParams
import com.code.data.datastore.M3u8ScrapTask
import com.code.data.datastore.MediaFileMapper
import com.code.data.datastore.UrlConverterToken
import com.code.data.datastore.WatchResourcesToken
import com.code.data.scrapper.ContentParser
import com.code.data.scrapper.webview.WebViewScrapper
import com.code.data.utils.AppConfigManager
import com.code.domain.app.model.ContentSelector
import crypto.decryptAes
import io.reactivex.rxjava3.internal.operators.flowable.K_2
import io.reactivex.rxjava3.internal.operators.flowable.l_2
import loader.ContentLoader
import scheduler.SchedulerProvider
import stream.AsyncResult
import kotlin.jvm.internal.Ref

/** The Twitter source: a WebView scrape with the config's tws selector, playlists expanded by M3u8ScrapTask. */
class TwitterSource(private val dataStore: DataStoreParams) : ContentLoader {
    override fun fetchContent(key: String): AsyncResult<Any> {
        // With no tws selector in the cached config, a blank ContentSelector is used, and its
        // settings go through the same decryption and null fallbacks.
        val selector = AppConfigManager.cachedConfig.tws ?: ContentSelector()
        val cp = ContentParser()
        cp.script = selector.getParser().decryptAes()
        cp.webviewScript = selector.getWs().decryptAes()
        // A null deserialize result becomes an empty list or map, so the scraper and parser always
        // get non-null collections.
        cp.watchResources = dataStore.dataUtils.deserialize(selector.getWr().decryptAes(), WatchResourcesToken().type) ?: arrayListOf()
        cp.urlConverter = dataStore.dataUtils.deserialize(selector.getCv().decryptAes(), UrlConverterToken().type) ?: hashMapOf<String, String>()
        cp.useUAPC = selector.getUseUAPC()
        cp.allowAds = selector.getAllowAds()
        val wbs = WebViewScrapper(cp.watchResources)
        // The BooleanRef is created inline and kept nowhere in this method, so only M3u8ScrapTask
        // and whatever it shares the flag with can see it.
        val source = AsyncResult.create(ScrapeCallable(M3u8ScrapTask(dataStore, wbs, key, cp, Ref.BooleanRef())), 5)
        return K_2(l_2(source, CancelScrapperRunnable(wbs, 0)).observeOn(SchedulerProvider.get()), MediaFileMapper(dataStore, cp), 0)
    }
}
