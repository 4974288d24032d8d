/*
 * Reports to the callback whether the manager's download queue holds no active entry. The two
 * invoke arguments are ignored, and only manager.downloadQueue is read. An empty queue reports
 * true.
 */
package com.code.app.downloader.manager

import com.code.app.downloader.model.DownloadStatus
import com.code.app.downloader.model.DownloadSummary
import com.code.app.downloader.model.DownloadUpdate

internal class ActiveDownloadsCheck(
    private val callback: (Boolean) -> Unit,
    private val manager: DownloadManager2
) : (List<DownloadUpdate>, DownloadSummary) -> Unit {
    override fun invoke(downloads: List<DownloadUpdate>, downloadSummary: DownloadSummary) {
        // Check if active queue is available
        val isEmpty = if (manager.downloadQueue.isEmpty()) {
            true
        } else {
            // An entry counts as active in ADDED, DOWNLOADING, QUEUED, CONNECTING, CANCELLING or
            // PROCESSING. Any other status, such as ERROR, lets the result be true, so a queue
            // holding only such entries counts as empty.
            manager.downloadQueue.none { downloadUpdate ->
                downloadUpdate.status == DownloadStatus.ADDED ||
                downloadUpdate.status == DownloadStatus.DOWNLOADING ||
                downloadUpdate.status == DownloadStatus.QUEUED ||
                downloadUpdate.status == DownloadStatus.CONNECTING ||
                downloadUpdate.status == DownloadStatus.CANCELLING ||
                downloadUpdate.status == DownloadStatus.PROCESSING
            }
        }
        // Callback
        callback.invoke(isEmpty)
    }
}
