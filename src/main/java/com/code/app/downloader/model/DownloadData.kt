/*
 * Holds everything one download request needs. fromUpdate carries a tracked DownloadUpdate's
 * fields into a new request with a given source URL.
 */
package com.code.app.downloader.model

import java.util.Date

/** What a download request carries into DownloadManager2.enqueue. */
class DownloadData {
    var downloadUid = ""
    var downloadUrl = ""
    var mediaUrl = ""
    var downloadTitle: String? = null
    var downloadThumb: String? = null
    /**
     * thumb delegates to the downloadThumb property, so writing either changes both.
     */
    var thumb: String? by this::downloadThumb
    var downloadGroupUid: String? = null
    var downloadGroupTitle: String? = null
    var downloadOriginalUrl: String? = null
    var downloadMimeType: String? = null
    var metadata: String? = null
    var headers: MutableMap<String, String>? = null
    /** Sent as request headers. */
    val extras: Map<String, String>? get() = headers
    /** The chosen destination: a file path, or a folder. */
    var downloadFolder = ""
    var downloadFile = ""
    /**
     * downloadFilePath reads and writes downloadFile in the same way.
     */
    var downloadFilePath: String by this::downloadFile
    var isVideo = false
    var isImage = false
    var isRegionDownloadable = false
    var regionStart = -1L
    var regionLength = 0L
    var regionEnd = -1L
    var bandwidth = -1L
    var createdAt = Date()

    companion object CREATOR {
        // mediaUrl falls back to sourceUrl when the update has none, and both downloadFolder and
        // downloadFile take the update's file path.
        fun fromUpdate(update: DownloadUpdate, sourceUrl: String) = DownloadData().apply {
            downloadUid = update.downloadUid
            downloadUrl = sourceUrl
            mediaUrl = update.mediaUrl ?: sourceUrl
            downloadTitle = update.downloadTitle
            downloadThumb = update.downloadThumb
            downloadGroupUid = update.downloadGroupUid
            downloadGroupTitle = update.downloadGroupTitle
            downloadOriginalUrl = update.downloadOriginalUrl
            downloadMimeType = update.downloadMimeType
            metadata = update.metadata
            headers = update.headers
            downloadFolder = update.downloadFile
            downloadFile = update.downloadFile
            isVideo = update.isVideo
            isImage = update.isImage
            isRegionDownloadable = update.isRegionDownloadable
            regionStart = update.regionStart
            regionLength = update.regionLength
            regionEnd = update.regionEnd
            bandwidth = update.bandwidth
            createdAt = update.createdAt
        }
    }
}

/** Counts over a set of downloads. */
data class DownloadSummary(
    val totalCount: Int = 0,
    val queuedCount: Int = 0,
    val completedCount: Int = 0,
    val runningCount: Int = 0,
    val errorCount: Int = 0,
    val downloadedBytes: Long = 0L,
    val totalBytes: Long = 0L,
)

enum class SortOrder(val comparator: Comparator<DownloadUpdate>) {
    /**
     * Newest first by createdAt; CREATED_ASC gives oldest first.
     */
    CREATED_DESC(compareByDescending { it.createdAt }),
    CREATED_ASC(compareBy { it.createdAt }),
}
