/*
 * Wraps one DownloadUpdate as a list row and exposes it through two read-only views. Info serves
 * the row's status and progress display, and Download serves the options menu. Both read the
 * current update on each access, so replacing update changes what they return.
 */
package com.code.app.view.download

import com.code.app.downloader.model.DownloadStatus
import com.code.app.downloader.model.DownloadUpdate

/**
 * One row of the download list: the download's update and the thumbnail's aspect ratio ("w:h").
 */
class DownloadItem {
    var update: DownloadUpdate = DownloadUpdate()
    var aspectRatio: String? = null

    /**
     * Returns whatever aspectRatio holds, null until it is set.
     */
    val ratio: String? get() = aspectRatio

    /**
     * A new Info is built on every read, always over the update held at that moment.
     */
    val info: Info get() = Info(update)

    val download: Download get() = Download(update)

    /**
     * The row's view of the update's state.
     */
    class Info(private val update: DownloadUpdate) {
        val status: DownloadStatus get() = update.status
        val statusMessage: String? get() = update.downloadFolder
        val error: Throwable? get() = update.error
        val thumbnailUrl: String? get() = update.downloadThumb
        val url: String get() = update.downloadUrl
        val downloadedBytes: Long get() = update.downloadedBytes
        val totalBytes: Long get() = update.totalSize
        val etaMillis: Long get() = update.etaInMilliSeconds
        val bytesPerSecond: Long get() = update.downloadedBytesPerSecond
        /** The fraction done (0-1) that the row scales; the engine keeps the update's progress in percent. */
        val progress: Float get() = update.downloadProgress / 100f

        // True for every state from ADDED through PROCESSING, including PAUSED; COMPLETED, ERROR,
        // UNKNOWN and any other state give false. The set is rebuilt on each read.
        val isActive: Boolean
            get() = status in setOf(DownloadStatus.ADDED, DownloadStatus.QUEUED, DownloadStatus.STARTED, DownloadStatus.CONNECTING,
                DownloadStatus.DOWNLOADING, DownloadStatus.PAUSED, DownloadStatus.PROCESSING)
    }

    /** The row's download as the options menu reads it: the file, its links and its caption. */
    class Download(private val update: DownloadUpdate) {
        val uri: android.net.Uri? get() = update.downloadFileUri
        val filePath: String get() = update.downloadFile
        val caption: String? get() = update.downloadTitle
        val postUrl: String? get() = update.downloadOriginalUrl
        val url: String get() = update.downloadUrl
    }
}
