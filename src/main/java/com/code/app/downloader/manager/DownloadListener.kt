/*
 * Declares callbacks for HLS download events keyed by download id; onError and onQueued default to
 * onFailed with progress 0 and to onStatusChanged, so an implementer writes only the five abstract
 * methods.
 */
package com.code.app.downloader.manager

/** Events of the HLS download manager, by download id. */
interface DownloadListener {
    fun onStarted(downloadId: Int)
    fun onProgress(downloadId: Int, progress: Int, speed: Long, downloadedBytes: Long, totalBytes: Long, eta: Long)
    fun onDownloadSucceed(downloadId: Int)
    fun onFailed(downloadId: Int, progress: Int, cause: Throwable)
    fun onStatusChanged(downloadId: Int)
    fun onError(downloadId: Int, cause: Throwable) = onFailed(downloadId, 0, cause)
    fun onQueued(downloadId: Int) = onStatusChanged(downloadId)
}
