/*
 * Lists download states; QueryDownloadsCallback's downloadUpdateStatus filter also compares
 * ordinals, so 5 means COMPLETED.
 */
package com.code.app.downloader.model

/**
 * Download states; DownloadUpdate parcels them by ordinal, so the order is fixed.
 */
enum class DownloadStatus {
    ADDED, QUEUED, STARTED, CONNECTING, DOWNLOADING, COMPLETED, PAUSED, CANCELLING, CANCELLED, DELETED, REMOVED,
    ERROR, PROCESSING, UNKNOWN
}
