/*
 * Resolves its suppliers on each get() and assembles a ContentRepository from them, with new
 * mappers, a new ReportTracker and the io scheduler. The context is read first because the
 * Pinterest media mapper is built from the app's preferences.
 */
package com.code.data.datastore

import android.content.Context
import app.pinterest.mapper.PinterestMediaMapper
import app.pinterest.mapper.WebViewResultMapper
import app.prefs.PreferenceNames
import com.code.app.view.main.report.ReportTracker
import com.code.data.utils.DataUtils
import com.google.gson.Gson
import executor.PostExecutionThread
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.OkHttpClient
import provider.ValueProvider

/** Builds the Pinterest content repository: JSON from gson, pages through httpClient, work on the io scheduler. */
class ContentRepositoryProvider(
    private val context: sa.a_2<Any>,
    private val resultThread: sa.a_2<Any>,
    private val json: sa.a_2<Any>,
    private val clock: sa.a_2<Any>,
    private val gson: sa.a_2<Any>,
    private val httpClient: sa.a_2<Any>,
    private val directory: sa.a_2<Any>
) : ValueProvider {
    override fun get(): Any {
        // Each supplier must yield the type it is cast to here, or get() fails with
        // ClassCastException.
        val appContext = context.get() as Context
        val preferences = PreferenceNames.getPreferences(appContext)
        // Nothing is cached, so every get() returns a new repository.
        return ContentRepository(
            appContext, gson.get() as Gson, httpClient.get() as OkHttpClient, PinterestMediaMapper(preferences),
            WebViewResultMapper(), Schedulers.io(), resultThread.get() as PostExecutionThread, json.get() as DataUtils,
            ReportTracker()
        )
    }
}
