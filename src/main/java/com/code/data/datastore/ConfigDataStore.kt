/*
 * Holds the config-selected source's shared dependencies and reads per-key selector strings from
 * the private "selector_store" preferences file. WebViewScrapeJob runs a PlainScrapTask built from
 * the store's context, post-execution thread and data utilities. Each (result, error, done)
 * callback from that task passes a cancel check before it reaches the caller's emitter. A
 * WebViewResult placed in jsonResult beforehand supplies the id for results that arrive without
 * one.
 */
package com.code.data.datastore

import android.content.Context
import android.content.SharedPreferences
import app.pinterest.mapper.WebViewResultMapper
import com.code.data.utils.DataUtils
import executor.PostExecutionThread

/**
 * Data store of the config-selected sites: context, utilities, the result mapper, and the selector
 * values persisted per key.
 */
class ConfigDataStore(
    val context: Context,
    val postExecutionThread: PostExecutionThread,
    val dataUtils: DataUtils,
    val mapper: WebViewResultMapper
) {
    /**
     * Each call builds a new SelectorStore over the same preferences file, and keys are kept apart
     * only by the key prefix.
     */
    fun selectorStore(key: String): SelectorStore = SelectorStore(context.getSharedPreferences("selector_store", Context.MODE_PRIVATE), key)

    /** The webview script and watch resources stored for one key ("" when none). */
    class SelectorStore(private val preferences: SharedPreferences, private val key: String) {
        // Reads the entry "<key>.ws", so key "abc" reads "abc.ws"; a missing entry yields the
        // empty string.
        fun webviewScript(): String = preferences.getString("$key.ws", "") ?: ""

        // Reads the entry "<key>.wr" under the same prefix rule as webviewScript.
        fun watchResources(): String = preferences.getString("$key.wr", "") ?: ""
    }
}

/**
 * Scrapes a config-selected site as PlainScrapTask does; results without an id take the id found in
 * the key, and nothing is emitted once the job is canceled.
 */
class WebViewScrapeJob(
    private val scrapper: com.code.data.scrapper.webview.WebViewScrapper,
    private val dataStore: ConfigDataStore,
    private val key: String,
    private val parser: com.code.data.scrapper.ContentParser,
    private val jsonResult: kotlin.jvm.internal.Ref.ObjectRef<Any>,
    private val selector: com.code.domain.app.model.ContentSelector,
    private val canceled: java.util.concurrent.atomic.AtomicBoolean
) : ((com.code.data.model.webview.WebViewResult?, Throwable?, Boolean) -> Unit) -> Unit {
    override fun invoke(emitter: (com.code.data.model.webview.WebViewResult?, Throwable?, Boolean) -> Unit) {
        // Read once before the task starts; jsonResult must hold a WebViewResult or null, or the
        // cast throws.
        val preset = jsonResult.element as com.code.data.model.webview.WebViewResult?
        val params = DataStoreParams(dataStore.context, dataStore.postExecutionThread, dataStore.dataUtils)
        // A new BooleanRef is made on every run, so no flag carries over between runs. Callbacks
        // after cancel are dropped, the final done call included. A result with a null id takes
        // the preset's id, and it stays null when the preset is null.
        PlainScrapTask(params, scrapper, key, parser, kotlin.jvm.internal.Ref.BooleanRef()).invoke { result, error, done ->
            if (!canceled.get()) emitter(result?.apply { if (id == null) id = preset?.id }, error, done)
        }
    }
}
