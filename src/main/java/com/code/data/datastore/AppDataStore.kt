/*
 * A provider whose constructor fixes what get returns. The nine-value constructor sets adExtras,
 * and get then copies the first source's asset map into a new HashMap on every call. The other
 * constructor stores its sources in the same array, and get reads index 0 as the Context, 6 as the
 * result thread and 7 as the JSON utilities. Argument order therefore decides which value each
 * index yields, and a wrong order fails with ClassCastException at get time.
 */
package com.code.data.datastore

import android.content.Context
import com.code.data.utils.DataUtils
import com.code.domain.logic.model.AppAssets
import executor.PostExecutionThread
import provider.ValueProvider
import scoping.InstanceHolder

/**
 * Built from the app's assets and the ad providers: the ad extras (the ad ids and keys the assets hold) the ad
 * manager initializes with. Built from the application context: the data store of the Facebook source.
 */
class AppDataStore : ValueProvider {
    private val sources: Array<out sa.a_2<Any>>
    /**
     * Set once by the chosen constructor and never changed.
     */
    private val adExtras: Boolean

    constructor(
        appAssets: sa.a_2<Any>, networkData: sa.a_2<Any>, session: sa.a_2<Any>, user: sa.a_2<Any>, settings: sa.a_2<Any>,
        billing: sa.a_2<Any>, ad: sa.a_2<Any>, storage: sa.a_2<Any>, apiService: sa.a_2<Any>
    ) {
        sources = arrayOf(appAssets, networkData, session, user, settings, billing, ad, storage, apiService)
        adExtras = true
    }

    constructor(
        context: InstanceHolder, navigation: sa.a_2<Any>, upload: sa.a_2<Any>, mapper: sa.a_2<Any>, clock: sa.a_2<Any>,
        executor: sa.a_2<Any>, resultThread: sa.a_2<Any>, json: sa.a_2<Any>, reporter: sa.a_2<Any>
    ) {
        sources = arrayOf(context, navigation, upload, mapper, clock, executor, resultThread, json, reporter)
        adExtras = false
    }

    override fun get(): Any =
        if (adExtras) HashMap<String, Any?>((sources[0].get() as AppAssets).getAll())
        else DataStoreParams(sources[0].get() as Context, sources[6].get() as PostExecutionThread, sources[7].get() as DataUtils)
}
