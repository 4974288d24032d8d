package com.code.data.datastore

import android.content.Context
import com.code.data.utils.DataUtils

/**
 * Context and data utilities of the Twitch data store.
 */
class TwitchDataStore(val context: Context, val dataUtils: DataUtils)
