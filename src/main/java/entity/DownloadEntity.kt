/*
 * Mutable record of one download. Progress is computed from its byte counts, and its identity
 * comes from id alone.
 */
package entity

/**
 * One HLS download row in hls-downloads.db (table hlsdownload, key column uid).
 */
class DownloadEntity(
    var id: Int = 0,
    var url: String = "",
    var path: String = "",
    var fileName: String? = null,
    var title: String? = null,
    var status: String = "ADDED",
    var totalSize: Long? = null,
    var downloadedBytes: Long = 0L,
    var totalBytes: Long = 0L,
    var timeRemaining: Long = 0L,
    var downloadSpeed: Long = 0L,
    var error: String? = null,
    var startOffset: Long? = null,
    var endOffset: Long? = null,
    var createdAt: Long = System.currentTimeMillis()
) {
    /**
     * Gives a whole percent, truncated: 512 of 2048 bytes gives 25. A totalBytes of 0 gives 0
     * instead of dividing by zero. The product is a Long, so large sizes do not overflow before
     * the division.
     */
    fun progress(): Int = if (totalBytes > 0L) (downloadedBytes * 100 / totalBytes).toInt() else 0

    /**
     * Only id counts, so rows with equal ids match whatever their progress, and all unsaved rows
     * with the default id 0 equal each other.
     */
    override fun equals(other: Any?) = other is DownloadEntity && other.id == id

    override fun hashCode() = id
}
