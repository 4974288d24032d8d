/*
 * Keeps an in-memory list of download rows in step with the download manager and publishes a
 * filtered, sorted copy of it through reset. The constructor registers a listener with the
 * manager, and onCleared removes that listener together with every callback still queued on the
 * handler. reload replaces originalList wholesale from a manager query. onDownloadUpdate only
 * batches updates into pendingUpdates, and runPendingUpdate later merges that batch into
 * originalList. Both paths end in shownRows, which runs the file type filter and the comparator
 * over a copy.
 */
package com.code.app.view.download

import android.app.WallpaperManager
import android.content.Context
import android.content.SharedPreferences
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.MimeTypeMap
import androidx.lifecycle.viewModelScope
import app.download.list.BaseListViewModel
import app.handlers.DispatchRunnable
import com.code.app.downloader.DownloadUpdateController
import com.code.app.downloader.DownloadUpdateListener
import com.code.app.downloader.DownloaderImpl
import com.code.app.downloader.model.DownloadStatus
import com.code.app.downloader.model.DownloadUpdate
import com.code.app.view.main.report.ReportTracker
import kotlinx.coroutines.CoroutineScope
import java.io.File

/** The download list's sort field. */
enum class SortBy { NAME, MODIFIED, SIZE }

/** The download list's sort direction. */
enum class SortOrder { DESC, ASC }

/**
 * The download list: a row (DownloadItem) per download of the download manager, filtered by status (UNKNOWN: all)
 * and file type (-1 all, 0 video, 1 audio, 2 document, 3 archive, 4 apk) and sorted. reload queries the manager and
 * replaces the rows; the manager's updates are gathered and applied together 300 ms after the first one
 * (runPendingUpdate, through DispatchRunnable kind 22).
 */
class DownloadListViewModel(
    val preferences: SharedPreferences,
    val context: Context,
    val downloader: DownloaderImpl,
    val reporter: ReportTracker
) : BaseListViewModel(), DownloadUpdateController {
    /**
     * Read by both reload and runPendingUpdate, so a change applies to the next query and the next
     * update batch. Rows already held are not refiltered by status until reload.
     */
    var filterByStatus = DownloadStatus.UNKNOWN
    /**
     * Applied only in shownRows, not in the query, so a change shows once the next reload or
     * update batch republishes the rows.
     */
    var filterByFileType = -1
    /**
     * Read by shownRows; MODIFIED with DESC puts the most recently modified file first.
     */
    var sortBy = SortBy.MODIFIED
    var orderBy = SortOrder.DESC

    override val scope: CoroutineScope get() = viewModelScope

    /**
     * Holds every row for the status filter, unfiltered by file type and unsorted, and
     * runPendingUpdate inserts new rows at index 0. reload replaces this list rather than clearing
     * it, so a list handed out earlier by getOriginalList keeps its old rows.
     */
    private var originalList = ArrayList<DownloadItem>()
    /**
     * Holds the newest update per download id until the delayed batch runs; a later update for the
     * same id overwrites the earlier one. Whether the map is empty also tells onDownloadUpdate
     * whether a batch is already scheduled.
     */
    private val pendingUpdates = LinkedHashMap<Int, DownloadUpdate>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept as a field so onCleared removes the same instance the constructor registered.
     */
    private val listener = DownloadUpdateListener(this)

    init {
        downloader.manager.listeners.add(listener)
    }

    /** Every download's row, before the file type filter and the sort. */
    fun getOriginalList(): List<DownloadItem> = originalList

    override fun fetch() = reload()

    /**
     * Queries every download from offset 0 up to Int.MAX_VALUE for the status filter, then
     * rebuilds originalList on the main looper's handler.
     */
    override fun reload() {
        loading.value = true
        downloader.manager.queryDownloads(false, 0, Int.MAX_VALUE, status = filterByStatus) { updates, _ ->
            handler.post {
                originalList = updates.mapTo(ArrayList()) { DownloadItem().apply { update = it } }
                // The fresh query already reflects the queued updates, so they are dropped; a
                // batch already scheduled then finds nothing and publishes nothing.
                pendingUpdates.clear()
                reset.value = shownRows()
            }
        }
    }

    /**
     * Only an update arriving into an empty map schedules a run, 300 ms later on the main looper.
     * Example: updates for ids 5, 7 and 5 within 300 ms give one run that applies two updates, and
     * the second update for 5 wins.
     */
    override fun onDownloadUpdate(update: DownloadUpdate, error: Throwable?) {
        if (pendingUpdates.isEmpty()) handler.postDelayed(DispatchRunnable(this, 22), 300L)
        pendingUpdates[update.downloadId] = update
    }

    /**
     * Streams the image behind uri into the system wallpaper. A null stream does nothing, and any
     * exception from opening or setting goes to the reporter instead of propagating.
     */
    fun setWallpaper(uri: Uri) {
        try {
            context.contentResolver.openInputStream(uri)?.use { WallpaperManager.getInstance(context).setStream(it) }
        } catch (e: Exception) {
            reporter.reportError(e)
        }
    }

    /** Has the media scanner index the file again, so that the gallery shows it. */
    fun resyncToGallery(path: String, callback: MediaScannerConnection.OnScanCompletedListener) {
        MediaScannerConnection.scanFile(context, arrayOf(path), null, callback)
    }

    /**
     * The handler belongs to this view model, so removing all of its callbacks also cancels a
     * scheduled batch, and nothing touches the list afterwards.
     */
    override fun onCleared() {
        downloader.manager.listeners.remove(listener)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Returns a new list, so the published value never aliases originalList. sortedWith is stable
     * and reversed still treats equal keys as equal, so rows with equal keys keep their
     * originalList order in both directions.
     */
    private fun shownRows(): ArrayList<Any> {
        val rows = originalList.filter { matchesFileType(it.update) }
        val comparator: Comparator<DownloadItem> = when (sortBy) {
            // Uses the title, or the file's last path segment when the title is null, and compares
            // case-insensitively.
            SortBy.NAME -> compareBy(String.CASE_INSENSITIVE_ORDER) { it.update.downloadTitle ?: File(it.update.downloadFile).name }
            SortBy.MODIFIED -> compareBy { modified(it.update) }
            SortBy.SIZE -> compareBy { it.update.totalSize }
        }
        return ArrayList(rows.sortedWith(if (orderBy == SortOrder.DESC) comparator.reversed() else comparator))
    }

    /**
     * File.lastModified returns 0 for a missing file, so the creation time is used instead.
     */
    private fun modified(update: DownloadUpdate): Long = File(update.downloadFile).lastModified().takeIf { it > 0L } ?: update.createdAt.time

    /**
     * The extension comes from the file path, or from the URL when the path is empty, and is
     * lowercased. The MIME type is the reported one, else MimeTypeMap's type for that extension,
     * else empty. Example: "report.PDF" with no reported type gives "pdf" and "application/pdf",
     * so it matches filter 2.
     */
    private fun matchesFileType(update: DownloadUpdate): Boolean {
        if (filterByFileType < 0) return true
        val extension = MimeTypeMap.getFileExtensionFromUrl(update.downloadFile.ifEmpty { update.downloadUrl }).lowercase()
        val mime = update.downloadMimeType?.takeIf { it.isNotEmpty() } ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension).orEmpty()
        // Any filter above 3 falls into the apk branch.
        return when (filterByFileType) {
            // .m3u8 playlists count as video whatever their MIME type.
            0 -> update.isVideo || mime.startsWith("video/") || extension == "m3u8"
            1 -> update.isAudio || mime.startsWith("audio/")
            2 -> mime.startsWith("text/") || mime == "application/pdf" || mime.contains("document") || mime.contains("msword") ||
                mime.contains("ms-excel") || mime.contains("ms-powerpoint")
            3 -> extension in ARCHIVES || mime in setOf("application/zip", "application/x-rar-compressed", "application/x-7z-compressed", "application/gzip", "application/x-tar")
            else -> extension == "apk" || mime == "application/vnd.android.package-archive"
        }
    }

    companion object {
        /**
         * Lowercase, to match the lowercased extension computed in matchesFileType.
         */
        private val ARCHIVES = setOf("zip", "rar", "7z", "tar", "gz", "tgz", "bz2", "xz")

        /**
         * Applies the gathered updates: a download's row takes its newest update, a removed or deleted download
         * loses its row, a new one gets a row at the top; rows of another status than the filter's leave.
         */
        @JvmStatic
        fun runPendingUpdate(viewModel: DownloadListViewModel) = with(viewModel) {
            // Copies and clears the map before applying, so an update arriving after this point
            // finds it empty and schedules a new run.
            val updates = ArrayList(pendingUpdates.values)
            pendingUpdates.clear()
            for (update in updates) {
                val index = originalList.indexOfFirst { it.update.downloadId == update.downloadId }
                // A row also leaves when its new status differs from a specific status filter. An
                // update that counts as gone and has no row is dropped.
                val gone = update.status == DownloadStatus.REMOVED || update.status == DownloadStatus.DELETED ||
                    (filterByStatus != DownloadStatus.UNKNOWN && update.status != filterByStatus)
                // Example with the filter at ERROR: a shown download whose update is still ERROR
                // has its row updated in place, and an unknown id with status ERROR is added at
                // the top.
                when {
                    gone -> if (index >= 0) originalList.removeAt(index)
                    index >= 0 -> originalList[index].update = update
                    else -> originalList.add(0, DownloadItem().apply { this.update = update })
                }
            }
            // An empty batch, such as one left over after reload cleared the map, publishes
            // nothing.
            if (updates.isNotEmpty()) reset.value = shownRows()
        }
    }
}
