/*
 * Builds a ContentParser for a content key and then runs a webview scrape for that key. The
 * parser's settings come from the ContentSelector matched to the key, or from a fallback selector
 * filled from the key's stored webview script and watch resources. Selector fields pass through
 * decryptAes, and lists and maps are also deserialized into the parser. The parser, the selector,
 * an optional pre-filled WebViewResult, the scrapper and a shared cancel flag go to a
 * WebViewScrapeJob. Its callable result is chained with the data store's mapper, a
 * CancelScrapperRunnable for the same scrapper and an ErrorHandler, then observed on the scheduler
 * from SchedulerProvider.
 */
package app.instagram

import app.bridge.MultiAdapter
import app.calendar.ContentSourceLog
import app.lottie.ErrorHandler
import app.media.util.MediaUrlUtils
import com.code.app.downloader.manager.ScrapeCallable
import com.code.data.datastore.CancelScrapperRunnable
import com.code.data.datastore.ConfigDataStore
import com.code.data.datastore.ExtraUrlConverterToken
import com.code.data.datastore.UrlConverterToken
import com.code.data.datastore.UrlErrorListToken
import com.code.data.datastore.WatchResourcesToken
import com.code.data.datastore.WebViewScrapeJob
import com.code.data.model.webview.WebViewResult
import com.code.data.scrapper.ContentParser
import com.code.data.scrapper.webview.WebViewScrapper
import com.code.data.utils.AppConfigManager
import com.code.domain.app.model.ContentSelector
import crypto.decryptAes
import exception.NetworkException
import io.reactivex.rxjava3.internal.operators.flowable.K_2
import io.reactivex.rxjava3.internal.operators.flowable.l_2
import loader.ContentLoader
import network.NetworkUtils
import scheduler.SchedulerProvider
import stream.AsyncResult
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

class ConfigContentSource(
    private val dataStore: ConfigDataStore
) : ContentLoader {

    /**
     * Network connectivity is checked only after the parser is fully built, and a NetworkException
     * is thrown before any scrapper is created.
     */
    override fun fetchContent(key: String): AsyncResult<Any> {
        val appConfig = AppConfigManager.cachedConfig
        val persistentStore = dataStore.selectorStore(key)
        // When no selector matches the key, the fallback has an empty parser and an empty
        // script-json, with ads off and UAPC on, so only the stored webview script and watch
        // resources feed the scrape.
        val selector = MediaUrlUtils.findContentSelector(dataStore.context, appConfig, key) ?: ContentSelector().apply {
            setParser("")
            setWs(persistentStore.webviewScript())
            setWsjn("")
            setWr(persistentStore.watchResources())
            setAllowAds(false)
            setUseUAPC(true)
        }

        val temporaryStore = dataStore.selectorStore(key)
        val cp = ContentParser()
        cp.script = selector.getParser().decryptAes()
        // An empty selector script falls back to the store's webview script, read through a second
        // selectorStore lookup for the same key.
        cp.webviewScript = selector.getWs().ifEmpty { temporaryStore.webviewScript() }.decryptAes()
        // Both null and empty become the empty string before decryptAes.
        cp.webViewScriptJson = (selector.getWsjn().takeUnless { it.isNullOrEmpty() } ?: "").decryptAes()
        cp.blacklistFiles = selector.getBl()
        cp.blacklistJsonFiles = selector.getBljn()
        val urlErrors = selector.getErls().decryptAes()
        val urlErrorsToken: Type = UrlErrorListToken().type
        // A null deserialization yields an empty list, so this parser field is never null; the
        // same holds for the watch resources and both converter maps below.
        cp.urlErrors = dataStore.dataUtils.deserialize(urlErrors, urlErrorsToken) ?: mutableListOf()
        val watchRessources = selector.getWr().decryptAes()
        val watchRessourceToken: Type = WatchResourcesToken().type
        cp.watchResources = dataStore.dataUtils.deserialize(watchRessources, watchRessourceToken) ?: arrayListOf()
        val converterHash = selector.getCv().decryptAes()
        val converterToken: Type = UrlConverterToken().type
        cp.urlConverter = dataStore.dataUtils.deserialize(converterHash, converterToken) ?: hashMapOf<String, String>()
        // When there is no extra converter, decryption is skipped and an empty map is used.
        cp.urlConverterExtra = selector.getCvEx()?.let {
            val token: Type = ExtraUrlConverterToken().type
            dataStore.dataUtils.deserialize(it.decryptAes(), token)
        } ?: hashMapOf<String, String>()
        cp.useWSPageEvent = selector.getUseWSPE()
        cp.useWSJNPageEvent = selector.getUseWSJNPE()
        // Unset selector values get defaults here: page events cv and pf, a script delay of 3000
        // and a script-json delay of 500.
        cp.useWSJNPageEvents = selector.getJnpes() ?: listOf("cv", "pf")
        cp.useUAPC = selector.getUseUAPC()
        cp.allowAds = selector.getAllowAds()
        cp.wsDelay = selector.getWsDla() ?: 3000L
        cp.wsjnDelay = selector.getWsjnDla() ?: 500L
        cp.vidato = selector.getVidato()

        if (!NetworkUtils.isNetworkConnected(dataStore.context)) {
            throw NetworkException("Network is not connected");
        }

        ContentSourceLog.logError()

        val wbs = WebViewScrapper(cp.watchResources)
        // The same flag is handed to the scrape job; set(false) repeats AtomicBoolean's default
        // value.
        val canceled = AtomicBoolean()
        canceled.set(false)
        // The job receives the pre-filled result through this reference holder.
        val jsonResult = Ref.ObjectRef<Any>()

        // The first group of the pattern's patPostId, matched against the key, becomes the result id
        var result: WebViewResult? = null
        // For example, with patPostId p/(\w+) and key p/abc123, group 1 is abc123 and becomes the
        // id; no match or an empty group leaves the result null.
        selector.pat?.patPostId?.let { token ->
            val regex = token.toRegex()
            regex.find(key)?.let { matchResult ->
                val value = matchResult.groups.get(1)?.value
                if (!value.isNullOrEmpty()) {
                    result = WebViewResult().apply {
                        setId(value) // Set the ID value
                    }
                }
            }
        }
        jsonResult.element = result

        val scrapeTask = WebViewScrapeJob(wbs, dataStore, key, cp, jsonResult, selector, canceled)

        val source = AsyncResult.create(ScrapeCallable(scrapeTask), 5);

        val mapResult = K_2(
            source, MultiAdapter(dataStore.mapper, 20), 1
        )

        // The runnable gets the same scrapper instance that the job uses.
        val onCloseResume = CancelScrapperRunnable(wbs, 1)
        // The outermost stage pairs the stream observed on the provided scheduler with an
        // ErrorHandler built from the same data store.
        return K_2(
            l_2(mapResult, onCloseResume).observeOn(SchedulerProvider.get()),
            ErrorHandler(dataStore, 16),
            0
        )
    }
}
