package app.entity

/**
 * A stored download row, built from a DownloadUpdate by DownloadUiHelper.toDownloadItem.
 */
data class DownloadEntity(
    val id: Int,
    val url: String,
    val originalUrl: String,
    val title: String,
    val filePath: String,
    val thumb: String?,
    val groupUid: String?,
    val groupTitle: String?,
    val mimeType: String?,
    val isImage: Boolean,
    val isVideo: Boolean,
    val createdAt: Long,
    val metadata: String?,
    val downloadedBytes: Long,
    val totalSize: Long,
    val status: String,
    val priority: Int,
    val networkType: Int,
    val etaMillis: Long,
    val regionLength: Long,
    val regionStart: Long,
    val regionEnd: Long,
    val fileUri: String?,
    val bandwidth: Long,
    val mediaUrl: String?,
    val retryCount: Int,
    val errorCode: Int,
    val bytesPerSecond: Long,
    val updatedAt: Long,
    val error: String,
    val flags: Int,
    val maxRetries: Int,
    val identifier: Long
)
