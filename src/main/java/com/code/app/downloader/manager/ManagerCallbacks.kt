/*
 * Binds the two download engines, Fetch and the HLS manager, to DownloadManager2's shared
 * downloadQueue. The updateFrom pair turns every Fetch record or HLS row into the one
 * DownloadUpdate kept for its id. Events, queries, enqueue, retry and rename callbacks therefore
 * all edit the same objects, then notify listeners or persist the queue. Header probes arrive as
 * (response, error, cause) lambdas, which either record an ERROR status or go on to start the
 * download or report file info. DownloadNotifier draws the ongoing notification under id 3495 and
 * one completion notification per download id.
 */
package com.code.app.downloader.manager

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.code.app.downloader.FileDownloadCallback
import com.code.app.downloader.RenameCallback
import com.code.app.downloader.ScanCompletedListener
import com.code.app.downloader.model.DownloadConfig
import com.code.app.downloader.model.DownloadStatus
import com.code.app.downloader.model.DownloadSummary
import com.code.app.downloader.model.DownloadData
import com.code.app.downloader.model.DownloadUpdate
import com.code.app.downloader.model.SortOrder
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.Downloader
import com.tonyodev.fetch2core.Func
import entity.DownloadEntity
import java.io.File
import java.net.URL
import java.util.Date
import kotlinx.coroutines.launch

// Obfuscated Glide member: the options as they are
internal fun RequestOptions.b(): RequestOptions = this

/** The queued update for a Fetch record, created (and queued) when missing, refreshed from the record. */
internal fun DownloadManager2.updateFrom(download: Download): DownloadUpdate = track(download.id) {
    // Keys prefixed data_ in the extras carry the request's own fields; for most of them, ifEmpty
    // turns an empty result into null.
    val extras = download.extras
    downloadUrl = download.url
    mediaUrl = download.url
    downloadUid = extras.g("data_uid")
    // Title, mime type and thumbnail are filled only while still null, so a title set earlier, for
    // example by a rename, survives later refreshes.
    if (downloadTitle == null) downloadTitle = extras.g("data_title")
    if (downloadMimeType == null) downloadMimeType = extras.g("data_mime_type").ifEmpty { null }
    downloadThumb = downloadThumb ?: extras.g("data_thumb").ifEmpty { null }
    downloadGroupUid = extras.g("data_group_uid").ifEmpty { null }
    downloadGroupTitle = extras.g("data_group_title").ifEmpty { null }
    metadata = extras.g("data_metadata").ifEmpty { null }
    downloadOriginalUrl = extras.g("data_original_url").ifEmpty { null }
    isImage = extras.g("data_is_image") == "true"
    isVideo = extras.g("data_is_video") == "true"
    // data_created_at wins when it parses as a number; a missing or non-numeric value falls back
    // to Fetch's download.created.
    createdAt = Date(extras.g("data_created_at").toLongOrNull() ?: download.created)
    // The file path is taken from the record only while empty, so a path already set, such as one
    // written by a rename, is kept.
    if (downloadFile.isEmpty()) downloadFile = DownloadManager2.getDownloadFilePath(download)
    downloadUri = download.fileUri
    downloadedBytes = download.downloaded
    totalSize = download.total
    // Negative progress is clamped, so a record reporting -1 shows 0.
    downloadProgress = maxOf(download.progress, 0).toFloat()
    etaInMilliSeconds = download.etaInMilliSeconds
    downloadedBytesPerSecond = download.downloadedBytesPerSecond
    // Fetch's FAILED maps to ERROR and NONE to UNKNOWN; every other state keeps its name.
    status = when (download.status) {
        Status.QUEUED -> DownloadStatus.QUEUED
        Status.DOWNLOADING -> DownloadStatus.DOWNLOADING
        Status.PAUSED -> DownloadStatus.PAUSED
        Status.COMPLETED -> DownloadStatus.COMPLETED
        Status.CANCELLED -> DownloadStatus.CANCELLED
        Status.FAILED -> DownloadStatus.ERROR
        Status.REMOVED -> DownloadStatus.REMOVED
        Status.DELETED -> DownloadStatus.DELETED
        Status.ADDED -> DownloadStatus.ADDED
        Status.NONE -> DownloadStatus.UNKNOWN
    }
}

/** The queued update for an HLS row, created (and queued) when missing, refreshed from the row. */
internal fun DownloadManager2.updateFrom(entity: DownloadEntity): DownloadUpdate = track(entity.id) {
    // URL, uid and title are seeded only while empty or null; an HLS row has no separate uid, so
    // its URL serves as one.
    if (downloadUrl.isEmpty()) downloadUrl = entity.url
    if (downloadUid.isEmpty()) downloadUid = entity.url
    if (downloadTitle == null) downloadTitle = entity.title ?: entity.fileName
    // Unlike the Fetch refresh, the path and byte counts are always overwritten from the row.
    downloadFile = entity.path
    createdAt = Date(entity.createdAt)
    downloadedBytes = entity.downloadedBytes
    // totalSize takes the row's total_bytes column, not total_size.
    totalSize = entity.totalBytes
    downloadProgress = entity.progress().toFloat()
    etaInMilliSeconds = entity.timeRemaining
    downloadedBytesPerSecond = entity.downloadSpeed
    // The row's status string must be a DownloadStatus name, or valueOf throws
    // IllegalArgumentException; read() supplies ADDED for a NULL column.
    status = DownloadStatus.valueOf(entity.status)
}

/**
 * Runs refresh on the update for an id. A new DownloadUpdate is added to downloadQueue only when
 * getDownloadUpdate finds none, and both Fetch ids and HLS row ids go through this one lookup.
 */
private fun DownloadManager2.track(downloadId: Int, refresh: DownloadUpdate.() -> Unit): DownloadUpdate {
    val update = getDownloadUpdate(downloadId) ?: DownloadUpdate().also {
        it.downloadId = downloadId
        downloadQueue.add(it)
    }
    return update.apply(refresh)
}

/** Merges Fetch records and HLS rows into the queue, then filters, sorts and pages it. */
internal fun QueryDownloadsCallback(
    manager: DownloadManager2,
    callback: ((List<DownloadUpdate>, DownloadSummary) -> Unit)?,
    updateNotification: Boolean,
    sortOrder: SortOrder,
    offset: Int,
    limit: Int,
    status: DownloadStatus,
    downloadUpdateStatus: Int,
): (List<DownloadEntity>) -> Unit = { rows ->
    manager.getFetch().getDownloads(Func { downloads ->
        downloads.forEach { manager.updateFrom(it) }
        // HLS rows are applied after Fetch records, so for an id present in both, the fields the
        // row always overwrites, such as path and byte counts, are what remain.
        rows.forEach { manager.updateFrom(it) }
        // UNKNOWN and -1 mean any status; downloadUpdateStatus is a DownloadStatus ordinal
        val matching = manager.downloadQueue
            .filter { (status == DownloadStatus.UNKNOWN || it.status == status) && (downloadUpdateStatus < 0 || it.status.ordinal == downloadUpdateStatus) }
            .sortedWith(sortOrder.comparator)
        // Filtering and sorting build new lists, and the queue itself is persisted only when
        // updateNotification is set.
        if (updateNotification) manager.persistQueue()
        // Paging applies to the sorted matches, while the summary counts all of them: with 25
        // matches, offset 10 and limit 10, items 10 to 19 are returned and the summary covers 25.
        // A null callback still leaves the queue refreshed.
        callback?.invoke(matching.drop(offset).take(limit), manager.getSummary(matching))
    })
}

/** Refreshes the queue from the Fetch records and the notification. */
internal class DownloadsLoadedCallback(private val manager: DownloadManager2, kind: Int) : Func<List<Download>> {
    /**
     * Each Fetch record refreshes or adds its update, and then the whole queue is persisted once.
     */
    override fun call(result: List<Download>) {
        result.forEach { manager.updateFrom(it) }
        manager.persistQueue()
    }
}

/** Clears the ongoing notification once nothing is active. */
internal fun StatusQueryCallback(manager: DownloadManager2) = ActiveDownloadsCheck({ idle ->
    if (idle) NotificationManagerCompat.from(manager.context).cancel(3495)
}, manager)

/** Kind 0: the request is enqueued (QUEUED); kind 3: enqueueing failed (ERROR). */
internal class EnqueueCallback(private val manager: DownloadManager2, private val kind: Int, private val update: DownloadUpdate) : Func<Any?> {
    // The two-argument form is kind 0, the enqueue success path.
    constructor(manager: DownloadManager2, update: DownloadUpdate) : this(manager, 0, update)

    override fun call(result: Any?) {
        // Kind 3 receives Fetch's Error; its name and throwable become the update's error before
        // the ERROR status is set.
        if (kind == 3) {
            val error = result as Error
            update.error = Exception(error.name, error.throwable)
            DownloadManager2.updateStatus(manager, DownloadStatus.ERROR, update)
        } else if (result is Request && update.status == DownloadStatus.ADDED) {
            // Only an update still at ADDED moves to QUEUED, so a status already advanced by an
            // earlier refresh is not pulled back.
            DownloadManager2.updateStatus(manager, DownloadStatus.QUEUED, update)
        }
    }
}

/** The probed name and type of a link without a file extension, then the enqueue. */
internal fun EnqueueHeadersCallback(manager: DownloadManager2, update: DownloadUpdate, data: DownloadData) =
    { response: Downloader.Response?, error: Error?, cause: Throwable? ->
        if (response == null || !response.isSuccessful) {
            // The thrown cause is preferred; otherwise the message carries the HTTP code, as in
            // HTTP 404, or Fetch's error when no response arrived.
            update.error = cause ?: Exception("HTTP ${response?.code ?: error}")
            DownloadManager2.updateStatus(manager, DownloadStatus.ERROR, update)
        } else {
            // mediaUrl wins, and downloadUrl is used only when mediaUrl is empty.
            val url = data.mediaUrl.ifEmpty { data.downloadUrl }
            val mimeType = manager.getContentType(response.responseHeaders)
            // An HLS playlist's segments are merged into an .mp4, as HlsFileDownloadListener names it
            val name = manager.resolveFileName(url, response.responseHeaders)
                .let { if (manager.isM3u8Url(url, it, mimeType)) it.substringBeforeLast('.') + ".mp4" else it }
            // With the name rule above, video.m3u8 becomes video.mp4, and a name with no dot, such
            // as playlist, becomes playlist.mp4; the download then starts on the manager's scope
            // without this callback waiting for it.
            manager.scope.launch { StartDownloadCoroutine(manager, data, name, update, mimeType) }
        }
        Unit
    }

/** A probed link's name, type and size for the file-info callback. */
internal fun FileHeadersCallback(callback: FileDownloadCallback, url: String, manager: DownloadManager2, fileUid: String) =
    { response: Downloader.Response?, error: Error?, cause: Throwable? ->
        if (response == null || !response.isSuccessful) {
            // A failed probe reports an empty name and type and a length of -1, and the error
            // travels in the last argument.
            callback.onFileInfo(fileUid, "", "", -1L, cause ?: Exception("HTTP ${response?.code ?: error}"))
        } else {
            val headers = response.responseHeaders
            callback.onFileInfo(fileUid, manager.resolveFileName(url, headers), manager.getContentType(headers), response.contentLength, null)
        }
    }

/** An HLS link's file info: the playlist's name as an .mp4, its playlist type, size unknown. */
internal fun HlsFileDownloadListener(callback: FileDownloadCallback, fileUid: String) = { _: URL, name: String ->
    callback.onFileInfo(fileUid, "$name.mp4", "application/x-mpegURL", -1L, null)
}

/**
 * The error is cleared before the HLS manager resumes the download by id; the lambda's argument is
 * not read.
 */
internal fun HlsRetryCallback(manager: DownloadManager2, downloadId: Int, update: DownloadUpdate) = { _: Any? ->
    update.error = null
    manager.getHlsManager().resumeById(downloadId)
}

internal class RetryDownloadCallback(
    private val manager: DownloadManager2,
    private val downloadId: Int,
    private val update: DownloadUpdate?,
) : Func<Download?> {
    /**
     * result is Fetch's lookup of downloadId: when found, the error is cleared and Fetch retries
     * it; when null, a known update is marked ERROR with "Download not found", and with no update
     * nothing happens.
     */
    override fun call(result: Download?) {
        if (result != null) {
            update?.error = null
            manager.getFetch().retry(listOf(downloadId), null, null)
        } else if (update != null) {
            update.error = Exception("Download not found")
            DownloadManager2.updateStatus(manager, DownloadStatus.ERROR, update)
        }
    }
}

/** A renamed file: the update takes the new name and path, listeners and the media scanner hear of it. */
private fun DownloadManager2.renamed(update: DownloadUpdate, path: String, callback: RenameCallback) {
    // The title becomes the last path segment, so /sdcard/Download/b.mp4 gives b.mp4.
    update.downloadTitle = File(path).name
    update.downloadFile = path
    // Listeners get the unchanged status; only the name and path differ.
    notifyListeners(update.status, update)
    // The media scanner is pointed at the file's new path.
    MediaScannerConnection.scanFile(context, arrayOf(path), null, ScanCompletedListener())
    callback.onRenamed(update, null)
}

/**
 * On success the update takes newPath; a failure passes the error to the callback and leaves the
 * update unchanged.
 */
internal fun HlsRenameCallback(
    callback: RenameCallback,
    update: DownloadUpdate,
    manager: DownloadManager2,
    downloadId: Int,
    newPath: String,
    oldPath: String,
) = { error: Throwable? -> if (error == null) manager.renamed(update, newPath, callback) else callback.onRenamed(update, error) }

internal class RenameSuccessCallback(
    private val fileName: String,
    private val newPath: String,
    private val manager: DownloadManager2,
    private val oldPath: String,
    private val callback: RenameCallback,
    private val update: DownloadUpdate,
    private val downloadId: Int,
) : Func<Download> {
    /**
     * The new path is rebuilt from oldPath's folder and fileName: oldPath /sdcard/Download/a.mp4
     * with fileName b.mp4 gives /sdcard/Download/b.mp4. The Download passed in is not read.
     */
    override fun call(result: Download) = manager.renamed(update, File(File(oldPath).parentFile, fileName).absolutePath, callback)
}

internal class RenameErrorCallback(
    private val callback: RenameCallback,
    private val update: DownloadUpdate,
    private val manager: DownloadManager2,
    private val downloadId: Int,
    private val newPath: String,
) : Func<Error> {
    /**
     * Fetch's Error is wrapped with its name as the message and its throwable as the cause, and
     * the update keeps its old name and path.
     */
    override fun call(result: Error) = callback.onRenamed(update, Exception(result.name, result.throwable))
}

/** Fetch events onto the queued updates (kind 0: the manager's own listener). */
class FetchEventListener(private val manager: DownloadManager2, kind: Int) : FetchListener {
    /**
     * Refreshes the update from the record, notifies listeners with the event's status rather than
     * the one mapped from the record, then persists the whole queue.
     */
    private fun status(download: Download, status: DownloadStatus) {
        manager.notifyListeners(status, manager.updateFrom(download))
        manager.persistQueue()
    }

    override fun onQueued(download: Download, waitingOnNetwork: Boolean) = status(download, DownloadStatus.QUEUED)
    override fun onStarted(download: Download) = status(download, DownloadStatus.STARTED)
    override fun onPaused(download: Download) = status(download, DownloadStatus.PAUSED)
    override fun onCancelled(download: Download) = status(download, DownloadStatus.CANCELLED)
    /**
     * A resumed download is reported as QUEUED.
     */
    override fun onResumed(download: Download) = status(download, DownloadStatus.QUEUED)

    /**
     * Progress does not persist the queue; updateProgress gets the event's eta with the record's
     * byte counts, and the speed reaches the update through updateFrom's copy of the record.
     */
    override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
        val update = manager.updateFrom(download)
        DownloadManager2.updateProgress(manager, update, download.downloaded, download.total, etaInMilliSeconds)
    }

    override fun onCompleted(download: Download) = manager.completeDownload(manager.updateFrom(download))

    override fun onError(download: Download, error: Error, throwable: Throwable?) {
        // The error is set before status() runs, so listeners told ERROR can read it; without a
        // throwable, the Error's name becomes the message.
        manager.updateFrom(download).error = throwable ?: Exception(error.name)
        status(download, DownloadStatus.ERROR)
    }

    /**
     * Removal and deletion go through updateStatus by id instead of status().
     */
    override fun onRemoved(download: Download) = manager.updateStatus(download.id, DownloadStatus.REMOVED)
    override fun onDeleted(download: Download) = manager.updateStatus(download.id, DownloadStatus.DELETED)
}

/** HLS manager events onto the queued updates. */
class HlsEventListener(val manager: DownloadManager2) : DownloadListener {
    /**
     * Events for ids not among the HLS manager's downloadEntities yield null and are ignored by
     * every handler below.
     */
    private fun update(downloadId: Int): DownloadUpdate? =
        manager.getHlsManager().downloadEntities.firstOrNull { it.id == downloadId }?.let { manager.updateFrom(it) }

    override fun onStarted(downloadId: Int) {
        update(downloadId)?.let { manager.notifyListeners(it.status, it) }
    }

    override fun onProgress(downloadId: Int, progress: Int, speed: Long, downloadedBytes: Long, totalBytes: Long, eta: Long) {
        // Downloads started in this run report through the callback given to download()
        if (manager.getHlsManager().progressCallbacks.containsKey(downloadId)) return
        update(downloadId)?.let { DownloadManager2.updateProgress(manager, it, downloadedBytes, totalBytes, eta) }
    }

    override fun onDownloadSucceed(downloadId: Int) {
        update(downloadId)?.let { manager.completeDownload(it) }
    }

    /**
     * The update's error is set before listeners hear ERROR, and the queue is persisted after.
     */
    override fun onFailed(downloadId: Int, progress: Int, cause: Throwable) {
        update(downloadId)?.let {
            it.error = cause
            manager.notifyListeners(DownloadStatus.ERROR, it)
            manager.persistQueue()
        }
    }

    /**
     * REMOVED and DELETED rows go through updateStatus by id; any other status is only broadcast
     * to listeners.
     */
    override fun onStatusChanged(downloadId: Int) {
        val update = update(downloadId) ?: return
        when (update.status) {
            DownloadStatus.REMOVED, DownloadStatus.DELETED -> manager.updateStatus(downloadId, update.status)
            else -> manager.notifyListeners(update.status, update)
        }
    }
}

/** The download listener behind an HLS manager's listener entry. */
internal val DownloadListener.manager: DownloadManager2 get() = (this as HlsEventListener).manager

/** Creates the download folder when it is missing. */
internal fun createFolderIfMissing(sam: com.code.app.safhelper.StorageAccessApi, folder: File, manager: DownloadManager2) {
    // The folder is created through the storage helper only when it does not exist yet.
    if (!sam.exists(folder.absolutePath)) sam.ensureDirectory(manager.context, folder)
}

/** Whether the download folder exists. */
internal fun folderExists(sam: com.code.app.safhelper.StorageAccessApi, folder: File): Boolean = sam.exists(folder.absolutePath)

/** The completion notification, with the downloaded file's picture as its large icon. */
internal class CompletionNotificationTarget(
    width: Int,
    height: Int,
    private val notifier: DownloadNotifier,
    private val context: Context,
    private val config: DownloadConfig,
    private val update: DownloadUpdate,
    private val text: String,
    private val title: String?,
) : CustomTarget<Drawable>(width, height) {
    // A loaded picture becomes the notification's large icon as a Bitmap.
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) =
        notifier.notifyCompleted(context, config, update, text, title, resource.toBitmap())

    // A failed load still posts the notification, without a picture.
    override fun onLoadFailed(errorDrawable: Drawable?) = notifier.notifyCompleted(context, config, update, text, title, null)

    // The Bitmap has already gone to the notification, so there is nothing to release here.
    override fun onLoadCleared(placeholder: Drawable?) {}
}

/** The ongoing downloads notification (id 3495) and one completion notification per download id. */
class DownloadNotifier {
    /**
     * Returns the channel id used by both notifications. From Android O the channel is created on
     * every call, and earlier versions ignore the id.
     */
    private fun channel(context: Context): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java)
                .createNotificationChannel(NotificationChannel("downloads", "Downloads", NotificationManager.IMPORTANCE_LOW))
        }
        return "downloads"
    }

    fun updateNotification(context: Context, config: DownloadConfig, downloads: List<DownloadUpdate>) {
        // Only queued, started and downloading updates count as active; paused, failed or finished
        // ones do not keep the notification up.
        val active = downloads.filter {
            it.status == DownloadStatus.QUEUED || it.status == DownloadStatus.STARTED || it.status == DownloadStatus.DOWNLOADING
        }
        val manager = NotificationManagerCompat.from(context)
        // With notifications turned off or nothing active, the ongoing notification is removed
        // instead of drawn.
        if (!config.showNotification || active.isEmpty()) {
            manager.cancel(3495)
            return
        }
        // A negative size counts as 0 in the total, while its bytes still count as done. For
        // example, 40 of 100 MB plus 10 of 100 MB gives 50 * 100 / 200 = 25 percent, and a total
        // of 0 shows an indeterminate bar.
        val total = active.sumOf { maxOf(it.totalSize, 0L) }
        val done = active.sumOf { it.downloadedBytes }
        val notification = NotificationCompat.Builder(context, channel(context))
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(active.first().downloadTitle)
            .setContentText(context.getString(com.code.app.downloader.R.string.downloads_in_progress, active.size))
            .setProgress(100, if (total > 0) (done * 100 / total).toInt() else 0, total <= 0)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
        // Posting under the same id 3495 replaces the previous ongoing notification;
        // StatusQueryCallback cancels that same id.
        manager.notify(3495, notification)
    }

    /**
     * Posts under the download's id, so a second completion for the same id replaces the first;
     * nothing is posted while showNotification is off.
     */
    fun notifyCompleted(context: Context, config: DownloadConfig, update: DownloadUpdate, text: String, title: String?, picture: Bitmap?) {
        if (!config.showNotification) return
        val notification = NotificationCompat.Builder(context, channel(context))
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle(title)
            .setContentText(text)
            .setLargeIcon(picture)
            .setAutoCancel(true)
            .build()
        // Any exception thrown by notify is caught and dropped.
        runCatching { NotificationManagerCompat.from(context).notify(update.downloadId, notification) }
    }
}
