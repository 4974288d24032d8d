/*
 * Builds the suspend blocks that the HLS manager runs for queries, removals, deletions and
 * renames; each block does its work only when a caller runs it. Removal and deletion share discard
 * and differ only in the status they send and in whether the file is deleted.
 */
package com.code.app.downloader.hls

import com.code.app.downloader.model.DownloadStatus
import entity.DownloadEntity
import java.io.File
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.CoroutineScope

/** Hands the HLS rows to a query. */
fun QueryDownloadsTask(hls: HlsDownloadManager, callback: (List<DownloadEntity>) -> Unit): suspend CoroutineScope.() -> Unit =
    { callback(hls.downloadEntities.toList()) }

fun RemoveDownloadTask(hls: HlsDownloadManager, downloadId: Int): suspend CoroutineScope.() -> Unit = { hls.discard(downloadId, false) }

fun RemoveDownloadsTask(downloadIds: List<Int>, hls: HlsDownloadManager): suspend CoroutineScope.() -> Unit =
    { downloadIds.forEach { hls.discard(it, false) } }

fun DeleteDownloadTask(hls: HlsDownloadManager, downloadId: Int): suspend CoroutineScope.() -> Unit = { hls.discard(downloadId, true) }

fun DeleteDownloadsTask(downloadIds: List<Int>, hls: HlsDownloadManager): suspend CoroutineScope.() -> Unit =
    { downloadIds.forEach { hls.discard(it, true) } }

/** Stops an HLS download, tells the listeners it is REMOVED or DELETED, and drops its row (and file). */
internal fun HlsDownloadManager.discard(downloadId: Int, deleteFile: Boolean) {
    // An unknown id does nothing, not even a stop.
    val entity = downloadEntities.firstOrNull { it.id == downloadId } ?: return
    stopDownload(downloadId)
    entity.status = (if (deleteFile) DownloadStatus.DELETED else DownloadStatus.REMOVED).name
    // Listeners hear of the change while the row is still in downloadEntities, before it is
    // dropped.
    listeners.forEach { it.onStatusChanged(downloadId) }
    downloadEntities.remove(entity)
    tasks.removeIf { it.downloadId == downloadId }
    downloadDao.delete(entity)
    // The file goes last, after the row is gone from memory and from the DAO.
    if (deleteFile) File(entity.path).delete()
}

/** Renames a completed HLS file and its row; the callback gets null or the error. */
fun RenameDownloadTask(
    newPath: String,
    hls: HlsDownloadManager,
    entity: DownloadEntity,
    callback: (Throwable?) -> Unit,
    file: File,
): suspend CoroutineScope.() -> Unit = {
    val target = File(newPath)
    if (!target.exists() && file.renameTo(target)) {
        // The path and the title are updated only after a successful rename, and the title becomes
        // the new file name.
        entity.path = target.absolutePath
        entity.title = target.name
        hls.downloadDao.update(entity)
        callback(null)
    } else {
        // An existing target and a failed renameTo both give this error, and the row is left
        // unchanged.
        callback(IOException("Cannot rename $file to $target"))
    }
}

/** Passes a loaded playlist's media URL and name on. */
class PlaylistListener(private val listener: (URL, String) -> Unit) : (URL, String) -> Unit {
    override fun invoke(url: URL, name: String) = listener(url, name)
}

/**
 * Returns the listener itself, typed as a plain function.
 */
fun PlaylistCallback(listener: PlaylistListener): (URL, String) -> Unit = listener
