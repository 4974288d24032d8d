/*
 * Two background threads resolve link-info requests, keyed so that a new request for a key cancels
 * the one before it, and each result is posted to onFileInfoListener on the main thread. Enqueue
 * requests and list actions go straight to the manager on the caller's thread.
 */
package com.code.app.downloader

import action.BatchDeleteAction
import action.BatchPauseAction
import action.BatchStartAction
import action.DownloadAction
import action.PauseAction
import action.ResumeAction
import action.RetryAction
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.code.app.downloader.manager.DownloadManager2
import com.code.app.downloader.model.DownloadStatus
import com.code.app.downloader.model.FileInfo
import okhttp3.OkHttpClient
import requests.EnqueueRequest
import requests.FetchInfoRequest
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * The UI's downloader: requests (link info, new downloads) are submitted, list actions are
 * dispatched onto DownloadManager2, whose Fetch engine and HLS manager share the download ids.
 * DownloadManager2 has no pause, so pause stops the id on both sides, as its cancel does, while
 * keeping the download resumable.
 */
class DownloaderImpl(val context: Context, val manager: DownloadManager2, val client: OkHttpClient) {
    var onFileInfoListener: ((FileInfo) -> Unit)? = null
    private val executor: ExecutorService = Executors.newFixedThreadPool(2)
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Running lookups by request key; guarded by its own monitor, because pool threads remove
     * entries as they finish.
     */
    private val pending = HashMap<String, Future<*>>()

    fun submit(request: Any) {
        when (request) {
            is FetchInfoRequest -> synchronized(pending) {
                // A second request for the same key interrupts the earlier lookup before taking
                // its slot.
                pending[request.key]?.cancel(true)
                pending[request.key] = executor.submit {
                    val info = request.resolve(client, context)
                    synchronized(pending) { pending.remove(request.key) }
                    // Posting keeps the listener on the main thread; if the listener is null when
                    // the post runs, the result is dropped.
                    mainHandler.post { onFileInfoListener?.invoke(info) }
                }
            }
            is EnqueueRequest -> request.data?.let { manager.enqueue(it) }
        }
    }

    /**
     * Each action maps to manager calls: batch start resumes the ids one at a time, and batch
     * delete passes a copy of the id list.
     */
    fun dispatch(action: DownloadAction) {
        when (action) {
            is PauseAction -> pause(listOf(action.downloadId))
            is ResumeAction -> manager.resumeDownload(action.downloadId)
            is RetryAction -> manager.retryDownload(action.downloadId)
            is BatchStartAction -> action.downloadIds.forEach { manager.resumeDownload(it) }
            is BatchPauseAction -> pause(action.downloadIds)
            is BatchDeleteAction -> manager.deleteDownloads(ArrayList(action.downloadIds))
        }
    }

    private fun pause(ids: List<Int>) {
        // When isReady is false, the pause is dropped, not queued.
        if (!manager.isReady()) return
        manager.getFetch().pause(ids)
        // Each id is also stopped in the HLS manager and marked PAUSED, so the download halts in
        // whichever engine runs it.
        ids.forEach { manager.getHlsManager().stopDownload(it, DownloadStatus.PAUSED) }
    }

    /** Drops the link lookups still running; downloads go on. */
    fun cancelAll() = synchronized(pending) {
        pending.values.forEach { it.cancel(true) }
        pending.clear()
    }
}
