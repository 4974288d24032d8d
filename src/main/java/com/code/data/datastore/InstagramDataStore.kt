/*
 * Bundles what the Instagram scrape needs; when no service is passed, one is created from the
 * context.
 */
package com.code.data.datastore

import android.content.Context
import app.pinterest.mapper.WebViewResultMapper
import com.code.data.utils.DataUtils

/**
 * Context, data utilities and the Instagram lookup of the Instagram source; scrape results become
 * media files through mediaConverter.
 */
class InstagramDataStore(
    val context: Context,
    val dataUtils: DataUtils,
    val instagramService: InstagramService = InstagramService.create(context)
) {
    /**
     * Each store instance gets its own mapper.
     */
    val mediaConverter = WebViewResultMapper()
}
