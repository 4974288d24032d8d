/*
 * Creates a new TwitchDataStore on every get() from the context and json suppliers.
 */
package com.code.data.datastore

import android.content.Context
import com.code.data.utils.DataUtils
import provider.ValueProvider

/** Builds the Twitch data store from the application context and the JSON utilities. */
class TwitchDataStoreProvider(
    private val context: sa.a_2<Any>,
    private val events: sa.a_2<Any>,
    private val uuid: sa.a_2<Any>,
    private val resultThread: sa.a_2<Any>,
    private val clock: sa.a_2<Any>,
    private val json: sa.a_2<Any>
) : ValueProvider {
    /**
     * The suppliers must yield a Context and DataUtils, or the casts throw.
     */
    override fun get(): Any = TwitchDataStore(context.get() as Context, json.get() as DataUtils)
}
