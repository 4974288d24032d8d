/*
 * Builds a new object on every get, choosing its type by the kind fixed at construction; any kind
 * outside 0 to 2 gives DataUtils. Each branch casts the values of its sources to the types it
 * needs, so the sources must be passed in the order that kind reads them. A mismatch fails with
 * ClassCastException at get time, not at construction.
 */
package com.code.app.view.download.interactor

import android.content.Context
import app.pinterest.mapper.WebViewResultMapper
import com.code.app.downloader.DownloaderImpl
import com.code.app.downloader.manager.DownloadManager2
import com.code.data.datastore.ConfigDataStore
import com.code.data.datastore.DataStoreParams
import com.code.data.utils.DataUtils
import filesystem.FileSystem
import provider.ValueProvider

/**
 * Kind 0: the download list's downloader on the download manager of first; kind 1: the data store of the
 * config-selected sites; kind 2: the data store of the alternate scrape path; kind 3: the app config's JSON utilities.
 */
class DownloadInteractor(
    private val first: sa.a_2<Any>,
    private val second: sa.a_2<Any>,
    private val third: sa.a_2<Any>,
    private val kind: Int
) : ValueProvider {
    override fun get(): Any = when (kind) {
        // The downloader reuses the manager's own HTTP client rather than building another.
        0 -> (first.get() as DownloadManager2).let { DownloaderImpl(third.get() as Context, it, it.okHttpClient) }
        1 -> ConfigDataStore(first.get() as Context, second.get() as FileSystem, third.get() as DataUtils, WebViewResultMapper())
        2 -> DataStoreParams(first.get() as Context, second.get() as FileSystem, third.get() as DataUtils)
        else -> DataUtils()
    }
}
