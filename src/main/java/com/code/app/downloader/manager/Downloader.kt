/*
 * Swaps the manager's download config on a pool thread: execute returns at once, and the callback
 * runs later on that worker thread.
 */
package com.code.app.downloader.manager

import android.content.Context
import android.os.AsyncTask
import app.callback.DownloadCallback
import com.code.app.downloader.model.DownloadConfig

/** Applies a download config to the manager off the main thread (the running engine gets the new limit), then tells the callback. */
class Downloader(private val context: Context, private val manager: DownloadManager2, private val callback: DownloadCallback) {
    /**
     * The Fetch limit is pushed only when the manager is ready; otherwise only downloadConfig
     * changes.
     */
    fun execute(config: DownloadConfig) = AsyncTask.THREAD_POOL_EXECUTOR.execute {
        manager.downloadConfig = config
        if (manager.isReady()) manager.getFetch().setDownloadConcurrentLimit(config.concurrentLimit)
        callback.onConfigApplied(config)
    }
}
