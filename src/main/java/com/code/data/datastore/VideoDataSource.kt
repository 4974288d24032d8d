/*
 * A contract with a single property; TwitchDataStore meets it with its constructor context.
 */
package com.code.data.datastore

import android.content.Context

/**
 * The context a video mapping reads resources from.
 */
interface VideoDataSource {
    val context: Context
}
