/*
 * Coordinates two download engines behind one set of per-id operations: a Fetch instance over
 * OkHttp for plain files, and the shared HLS manager for playlist streams. Most operations first
 * check isReady and look up the DownloadUpdate record in downloadQueue. They then route to the HLS
 * manager when isM3u8Url matches, or to Fetch, and several send the same id to both. Status
 * changes come back through fetchListener and hlsListener into notifyListeners, which stamps the
 * status on the record and dispatches it on each controller's scope; persistQueue then refreshes
 * the notification. getFetch and getHlsManager build and cache the engines lazily, so context and
 * okHttpClient must be set before any call reaches them.
 */
package com.code.app.downloader.manager

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import android.text.TextUtils
import android.webkit.URLUtil
import androidx.core.app.NotificationManagerCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.code.app.R
import com.code.app.downloader.DispatchUpdateTask
import com.code.app.downloader.DownloadUpdateListener
import com.code.app.downloader.DownloaderUtils
import com.code.app.downloader.FileDownloadCallback
import com.code.app.downloader.RenameCallback
import com.code.app.downloader.ScanCompletedListener
import com.code.app.downloader.hls.DeleteDownloadTask
import com.code.app.downloader.hls.DeleteDownloadsTask
import com.code.app.downloader.hls.HlsDownloadTask
import com.code.app.downloader.hls.HlsDownloadManager
import com.code.app.downloader.hls.HlsFetcher
import com.code.app.downloader.hls.PlaylistCallback
import com.code.app.downloader.hls.PlaylistListener
import com.code.app.downloader.hls.QueryDownloadsTask
import com.code.app.downloader.hls.RemoveDownloadTask
import com.code.app.downloader.hls.RemoveDownloadsTask
import com.code.app.downloader.hls.RenameDownloadTask
import com.code.app.downloader.model.DownloadConfig
import com.code.app.downloader.model.DownloadData
import com.code.app.downloader.model.DownloadStatus
import com.code.app.downloader.model.DownloadSummary
import com.code.app.downloader.model.DownloadUpdate
import com.code.app.downloader.model.SortOrder
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.database.DownloadInfo
import com.tonyodev.fetch2core.Downloader
import com.tonyodev.fetch2core.Func
import com.tonyodev.fetch2okhttp.OkHttpDownloader
import config.DownloadConfigReader
import java.io.File
import java.net.URL
import java.util.ArrayList
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.LinkedBlockingDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import storage.HlsStorage
import timber.log.Timber

/**
 * Holds mutable engine references and configuration; context and okHttpClient are lateinit, so the
 * first getFetch before they are assigned throws UninitializedPropertyAccessException.
 */
class DownloadManager2 {
    /**
     * Cached Fetch engine, null until getFetch runs and replaced by getFetch whenever it is found
     * closed.
     */
    @JvmField var fetch: Fetch? = null
    lateinit var okHttpClient: OkHttpClient
    /**
     * Set once by getHlsManager to the process-wide HlsDownloadManager.instance and never cleared
     * in this class.
     */
    @JvmField var hlsManager: HlsDownloadManager? = null
    lateinit var context: Context
    /**
     * Chosen on the first getFetch and kept afterwards, so rebuilding a closed Fetch engine reuses
     * the same directory.
     */
    var cacheDir: File? = null

    /**
     * Scope on which enqueue starts downloads whose target file already has an extension.
     */
    val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Replaced from download_config.json on every engine rebuild and on reloadConfig; it drives
     * concurrency, notifications, thumbnails and media scanning.
     */
    var downloadConfig = DownloadConfig()
    /**
     * A concurrent queue, so notifyListeners can iterate while other threads add or remove
     * listeners without a ConcurrentModificationException.
     */
    val listeners = ConcurrentLinkedQueue<DownloadUpdateListener>()

    /**
     * Goes through getFetch, which first rebuilds a missing or closed engine, so this reports on
     * the engine as it is after that rebuild; nearly every public operation below is gated on it.
     */
    fun isReady(): Boolean {
        return !getFetch().isClosed
    }

    /**
     * Copies the request into a fresh DownloadUpdate. It then reports ERROR for an empty URL,
     * resolves a file name from server headers when the target has no extension, or starts the
     * download on scope.
     */
    fun enqueue(downloadData: DownloadData) {
        val downloadUpdate = DownloadUpdate()

        downloadUpdate.downloadUrl = downloadData.downloadUrl
        downloadUpdate.downloadUid = downloadData.downloadUid
        downloadUpdate.downloadTitle = downloadData.downloadTitle
        downloadUpdate.thumb = downloadData.thumb
        downloadUpdate.downloadGroupUid = downloadData.downloadGroupUid
        downloadUpdate.downloadGroupTitle = downloadData.downloadGroupTitle
        downloadUpdate.downloadOriginalUrl = downloadData.downloadOriginalUrl
        downloadUpdate.downloadMimeType = downloadData.downloadMimeType
        downloadUpdate.metadata = downloadData.metadata
        downloadUpdate.headers = downloadData.headers
        downloadUpdate.isVideo = downloadData.isVideo
        downloadUpdate.isImage = downloadData.isImage
        downloadUpdate.isRegionDownloadable = downloadData.isRegionDownloadable
        downloadUpdate.regionStart = downloadData.regionStart
        downloadUpdate.regionLength = downloadData.regionLength
        downloadUpdate.regionEnd = downloadData.regionEnd
        downloadUpdate.bandwidth = downloadData.bandwidth
        downloadUpdate.mediaUrl = downloadData.mediaUrl

        // Set before any branch, so the record that listeners receive carries this flag even on
        // the error path.
        downloadUpdate.downloadFileExist = true

        // TextUtils.isEmpty treats null and an empty string alike, so both end here with an ERROR
        // event and nothing queued.
        if (TextUtils.isEmpty(downloadData.downloadUrl)) {
            downloadUpdate.error = Exception("Invalid url")
            // notifyListeners also writes the status onto the record, so downloadUpdate.status
            // becomes ERROR here when the manager is ready.
            notifyListeners(DownloadStatus.ERROR, downloadUpdate)
            return
        }

        // For example, a target of /x/video.mp4 has extension mp4 and takes the else branch, while
        // /x/video goes to the header lookup below.
        val downloadFile = File(downloadData.downloadFile)
        // Without an extension the file name has to be resolved from the response headers
        if (downloadFile.extension.isEmpty()) {
            // The header request prefers mediaUrl when set and forwards the caller's headers;
            // EnqueueHeadersCallback receives the result together with both records and carries
            // the enqueue forward.
            requestHeaders(
                downloadUpdate.mediaUrl ?: downloadUpdate.downloadUrl,
                downloadData.headers,
                EnqueueHeadersCallback(this, downloadUpdate, downloadData),
            )
        } else {
            // A null title or MIME type becomes an empty string before being captured by
            // StartDownloadCoroutine.
            val title = downloadUpdate.downloadTitle.orEmpty()
            val mimeType = downloadUpdate.downloadMimeType.orEmpty()
            scope.launch(
                Dispatchers.IO,
                block = { StartDownloadCoroutine(this@DownloadManager2, downloadData, title, downloadUpdate, mimeType) },
            )
        }
    }

    /**
     * Synchronized, so two threads that both find the engine closed do not each build and register
     * one. A rebuild re-reads the config, picks the cache dir once, sets the downloader type and
     * concurrency from the config, installs the result as the default instance and attaches
     * fetchListener.
     */
    @Synchronized
    fun getFetch(): Fetch {
        if (fetch == null || fetch?.isClosed == true) {
            // Because the config is re-read on each rebuild, edits to download_config.json take
            // effect the next time the engine is recreated or reloadConfig runs.
            downloadConfig = DownloadConfigReader.read(File(context.filesDir, "download_config.json"))

            if (cacheDir == null) {
                val primaryStoragePath = Environment.getExternalStorageDirectory().absolutePath
                // Entries of externalCacheDirs can be null for unavailable volumes. For example,
                // with a primary-storage entry and a removable-card entry, the card entry wins. If
                // every entry is on primary storage, the first entry is used, and an empty array
                // or a null first entry falls through to context.cacheDir.
                val externalCacheDirs = context.externalCacheDirs
                // Prefer an external cache directory that is not on the primary shared storage
                cacheDir = externalCacheDirs.firstOrNull { cacheFolder ->
                    cacheFolder != null &&
                        !cacheFolder.absolutePath.startsWith(primaryStoragePath)
                } ?: externalCacheDirs.firstOrNull() ?: context.cacheDir
            }

            val fetchConfiguration = FetchConfiguration.Builder(context.applicationContext)
                .setHttpDownloader(
                    OkHttpDownloader(
                        okHttpClient,
                        if (downloadConfig.isParallel) {
                            Downloader.FileDownloaderType.PARALLEL
                        } else {
                            Downloader.FileDownloaderType.SEQUENTIAL
                        },
                    )
                )
                .setDownloadConcurrentLimit(downloadConfig.concurrentLimit)
                .setStorageResolver(ContentUriFetcher(0, context, cacheDir!!.absolutePath))
                .build()
            // Registering it as the default makes code that asks Fetch for its default instance
            // share this configuration.
            Fetch.setDefaultInstanceConfiguration(fetchConfiguration)
            fetch = Fetch.getInstance(fetchConfiguration)
            // The listener is added only to a freshly built engine, so each engine instance gets
            // it exactly once.
            fetch!!.addListener(fetchListener)
        }

        return fetch!!
    }

    /**
     * Binds the process-wide HLS singleton on first use. The application context, storage and
     * database are set up only if the singleton is not yet initialized; parallelism is fixed at 3;
     * and hlsListener is registered unless already present, which avoids duplicate events when
     * several managers share the singleton.
     */
    @Synchronized
    fun getHlsManager(): HlsDownloadManager {
        if (hlsManager == null) {
            val manager = HlsDownloadManager.instance
            val appContext = context
            // isInitialized lives on the singleton, so only the first manager in the process opens
            // the database and later ones reuse it.
            if (!manager.isInitialized) {
                manager.isInitialized = true
                val applicationContext = appContext.applicationContext
                manager.context = applicationContext
                manager.storage = HlsStorage().apply { this.context = applicationContext }
                manager.openDatabase()
            }
            // The limit is a constant 3, not a value from downloadConfig; reloadConfig repeats the
            // same assignment and apply call.
            manager.maxParallelDownloads = 3
            manager.applyMaxParallelDownloads()
            if (!manager.listeners.contains(hlsListener)) {
                manager.listeners.add(hlsListener)
            }
            hlsManager = manager
        }
        return hlsManager!!
    }

    /**
     * Re-reads the config and pushes the new concurrency limit to the running Fetch engine, while
     * the HLS side stays at 3. When notifications are turned off, it also cancels notification id
     * 3495.
     */
    fun reloadConfig() {
        downloadConfig = DownloadConfigReader.read(File(context.filesDir, "download_config.json"))
        if (isReady()) {
            getFetch().setDownloadConcurrentLimit(downloadConfig.concurrentLimit)
            val hls = getHlsManager()
            hls.maxParallelDownloads = 3
            hls.applyMaxParallelDownloads()
        }
        fetch?.d(DownloadsLoadedCallback(this, 0))
        if (!downloadConfig.showNotification) {
            NotificationManagerCompat.from(context).cancel(3495)
        }
    }

    fun isM3u8Url(url: String, file: String, mimeType: String): Boolean {
        var extension = URLUtil.guessFileName(url, null, null)?.let { File(it).extension }
        if (extension.isNullOrEmpty()) {
            extension = File(file).extension
        }
        return extension == "m3u8" ||
            mimeType == "vnd.apple.mpegURL" ||
            mimeType == "application/x-mpegURL"
    }

    /**
     * Runs QueryDownloadsTask on the HLS manager's scope, so results arrive asynchronously. The
     * sort, paging and filter arguments travel in QueryDownloadsCallback, which passes the list
     * and summary to callback; internal callers use offset 0 and limit Int.MAX_VALUE to get
     * everything.
     */
    fun queryDownloads(
        updateNotification: Boolean,
        offset: Int,
        limit: Int,
        sortOrder: SortOrder = SortOrder.CREATED_DESC,
        status: DownloadStatus = DownloadStatus.UNKNOWN,
        downloadUpdateStatus: Int = -1,
        callback: ((List<DownloadUpdate>, DownloadSummary) -> Unit)? = null,
    ) {
        if (!isReady()) {
            return
        }
        val hls = getHlsManager()
        val queryCallback =
            QueryDownloadsCallback(
                this,
                callback,
                updateNotification,
                sortOrder,
                offset,
                limit,
                status,
                downloadUpdateStatus,
            )
        hls.scope.launch(block = QueryDownloadsTask(hls, queryCallback))
    }

    /**
     * The ids go to Fetch and to the HLS manager alike without checking which engine owns each
     * one. Each download id also serves as its notification id, which is why cancel(downloadId)
     * clears it; the HLS part runs later on its own scope.
     */
    fun removeDownloads(downloadIds: ArrayList<Int>) {
        if (!isReady()) {
            return
        }
        getFetch().f(downloadIds, null)
        val hls = getHlsManager()
        hls.scope.launch(block = RemoveDownloadsTask(downloadIds, hls))
        downloadIds.forEach { downloadId ->
            NotificationManagerCompat.from(context).cancel(downloadId)
        }
    }

    /**
     * Same routing as removeDownloads but through DeleteDownloadsTask, with the HLS task launched
     * before the Fetch call; the HLS work may finish after this method returns.
     */
    fun deleteDownloads(downloadIds: ArrayList<Int>) {
        if (!isReady()) {
            return
        }
        val hls = getHlsManager()
        hls.scope.launch(block = DeleteDownloadsTask(downloadIds, hls))
        getFetch().b(downloadIds, null)
        downloadIds.forEach { downloadId ->
            NotificationManagerCompat.from(context).cancel(downloadId)
        }
    }

    /**
     * HLS records are retried by stopping the HLS task and invoking HlsRetryCallback directly.
     * Everything else, including ids with no record in downloadQueue, asks Fetch for the download
     * and continues in RetryDownloadCallback, which then receives a null record.
     */
    fun retryDownload(downloadId: Int) {
        if (!isReady()) {
            return
        }
        val download = getDownloadUpdate(downloadId)
        if (download != null &&
            isM3u8Url(
                download.mediaUrl ?: download.downloadUrl,
                download.downloadFile,
                download.downloadMimeType.orEmpty()
            )
        ) {
            val hls = getHlsManager()
            val onRetry = HlsRetryCallback(this, downloadId, download)
            hls.stopDownload(downloadId)
            // Called synchronously with null, as the HLS path has no Fetch result to hand over.
            onRetry.invoke(null)
            return
        }
        getFetch().getDownload(downloadId, RetryDownloadCallback(this, downloadId, download))
    }

    /**
     * Checks only the exact spellings Content-Type and content-type and uses the first value; when
     * both are missing the result is an empty string.
     */
    fun getContentType(headers: Map<String, List<String>>): String {
        return (headers["Content-Type"] ?: headers["content-type"])?.firstOrNull()?.trim().orEmpty()
    }

    fun resolveFileName(url: String, headers: Map<String, List<String>>): String {
        val headerContentDisposition = (headers["Content-Disposition"] ?: headers["content-disposition"])?.firstOrNull()?.trim()
        var contentType = (headers["Content-Type"] ?: headers["content-type"])?.firstOrNull()?.trim()
        // Drop parameters such as the charset from the content type
        if (contentType != null && contentType.contains(";")) {
            // For example, "video/mp4; charset=utf-8" becomes "video/mp4" before
            // DownloaderUtils.guessFileName combines it with the URL and Content-Disposition.
            contentType = contentType.split(";").getOrNull(0)?.trim()
        }
        return DownloaderUtils.guessFileName(url, headerContentDisposition, contentType)
    }

    /**
     * Linear scan of downloadQueue that returns the first record with this id, or null; most
     * operations below silently do nothing on null.
     */
    fun getDownloadUpdate(downloadId: Int): DownloadUpdate? {
        return downloadQueue.find { it.downloadId == downloadId }
    }

    /**
     * Tallies the given list, or the live queue when none is passed. For example, QUEUED 10/100,
     * DOWNLOADING 50/200 and COMPLETED 300/300 give totalCount 3, one each of queued, running and
     * completed, 360 downloaded bytes and 600 total bytes. Statuses such as PAUSED count only
     * toward totalCount and the byte sums.
     */
    fun getSummary(downloads: List<DownloadUpdate>? = null): DownloadSummary {
        val all = downloads ?: downloadQueue
        var queued = 0
        var running = 0
        var completed = 0
        var failed = 0
        var bytes = 0L
        var total = 0L
        all.forEach { update ->
            bytes += update.downloadedBytes
            total += update.totalSize
            when (update.status) {
                DownloadStatus.QUEUED -> queued += 1
                DownloadStatus.STARTED,
                DownloadStatus.DOWNLOADING,
                DownloadStatus.CONNECTING -> running += 1
                DownloadStatus.COMPLETED -> completed += 1
                DownloadStatus.ERROR -> failed += 1
                else -> Unit
            }
        }
        return DownloadSummary(
            totalCount = all.size,
            queuedCount = queued,
            completedCount = completed,
            runningCount = running,
            errorCount = failed,
            downloadedBytes = bytes,
            totalBytes = total,
        )
    }

    /**
     * A completed record is just re-announced as COMPLETED. Otherwise the id is resumed in Fetch,
     * and if an HLS task with that id exists, its current status decides whether to resume it or
     * replay the matching event.
     */
    fun resumeDownload(downloadId: Int) {
        if (!isReady()) {
            return
        }
        getDownloadUpdate(downloadId)?.let { download ->
            if (download.status != DownloadStatus.COMPLETED) {
                getFetch().resume(
                    listOf(download.downloadId),
                    object : Func<List<Download>> {
                        override fun call(result: List<Download>) {}
                    },
                    null,
                )
                val hls = getHlsManager()
                // When no HLS task has this id, only the Fetch resume above applies.
                val task: HlsDownloadTask? = hls.tasks.firstOrNull { it.downloadId == downloadId }
                if (task != null) {
                    // The branch runs once per listener in hls.listeners, so with two listeners
                    // resumeById is called twice (a task already running is left alone).
                    for (downloadListener in hls.listeners) {
                        when (task.status) {
                            // Events here go through each listener's own manager, which is not
                            // necessarily this instance because the HLS singleton is shared.
                            DownloadStatus.COMPLETED -> {
                                val manager = downloadListener.manager
                                manager.getDownloadUpdate(downloadId)?.let { manager.completeDownload(it) }
                            }
                            DownloadStatus.STARTED,
                            DownloadStatus.CONNECTING,
                            DownloadStatus.DOWNLOADING,
                            DownloadStatus.PAUSED -> {
                                hls.resumeById(downloadId)
                            }
                            DownloadStatus.ERROR -> {
                                downloadListener.onError(downloadId, Exception("Unknown error"))
                            }
                            DownloadStatus.ADDED -> {
                                val manager = downloadListener.manager
                                manager.getDownloadUpdate(downloadId)?.let {
                                    manager.notifyListeners(DownloadStatus.ADDED, it)
                                    manager.persistQueue()
                                }
                            }
                            DownloadStatus.QUEUED -> {
                                downloadListener.onQueued(downloadId)
                            }
                            DownloadStatus.CANCELLED -> {
                                val manager = downloadListener.manager
                                manager.getDownloadUpdate(downloadId)?.let {
                                    manager.notifyListeners(DownloadStatus.CANCELLED, it)
                                    manager.persistQueue()
                                }
                            }
                            // DELETED and REMOVED go through updateStatus, which also drops the
                            // record from downloadQueue and re-queries all downloads.
                            DownloadStatus.DELETED -> {
                                downloadListener.manager.updateStatus(downloadId, DownloadStatus.DELETED)
                            }
                            DownloadStatus.REMOVED -> {
                                downloadListener.manager.updateStatus(downloadId, DownloadStatus.REMOVED)
                            }
                            else -> {
                                val manager = downloadListener.manager
                                manager.getDownloadUpdate(downloadId)?.let {
                                    downloadListener.manager.notifyListeners(DownloadStatus.PAUSED, it)
                                    manager.persistQueue()
                                }
                            }
                        }
                    }
                }
            } else {
                notifyListeners(DownloadStatus.COMPLETED, download)
            }
        }
    }

    /**
     * Pauses the id on both engines without checking which one owns it; stopDownload gets PAUSED
     * here, whereas cancelDownload and retryDownload call it without a status.
     */
    fun pauseDownload(downloadId: Int) {
        if (!isReady()) {
            return
        }
        getDownloadUpdate(downloadId)?.let { download ->
            getFetch().pause(listOf(download.downloadId))
            getHlsManager().stopDownload(download.downloadId, DownloadStatus.PAUSED)
        }
    }

    /**
     * A completed record is never cancelled; its COMPLETED state is re-sent to listeners instead.
     */
    fun cancelDownload(downloadId: Int) {
        if (!isReady()) {
            return
        }
        getDownloadUpdate(downloadId)?.let { download ->
            if (download.status == DownloadStatus.COMPLETED) {
                notifyListeners(DownloadStatus.COMPLETED, download)
            } else {
                getFetch().cancel(
                    listOf(download.downloadId),
                    object : Func<List<Download>> {
                        override fun call(result: List<Download>) {}
                    },
                    null,
                )
                getHlsManager().stopDownload(download.downloadId)
            }
        }
    }

    /**
     * Single-id form of removeDownloads. Unlike the batch form, which passes ids through
     * unchecked, it does nothing when the id has no record in downloadQueue.
     */
    fun removeDownload(downloadId: Int) {
        if (!isReady()) {
            return
        }
        getDownloadUpdate(downloadId)?.let {
            getFetch().f(
                listOf(it.downloadId),
                object : Func<List<Download>> {
                    override fun call(result: List<Download>) {}
                },
            )
            val hls = getHlsManager()
            hls.scope.launch(block = RemoveDownloadTask(hls, it.downloadId))
            NotificationManagerCompat.from(context).cancel(downloadId)
        }
    }

    /**
     * Single-id form of deleteDownloads, with the same lookup guard as removeDownload; the Fetch
     * call runs before the HLS task is launched.
     */
    fun deleteDownload(downloadId: Int) {
        if (!isReady()) {
            return
        }
        getDownloadUpdate(downloadId)?.let {
            getFetch().b(
                listOf(it.downloadId),
                object : Func<List<Download>> {
                    override fun call(result: List<Download>) {}
                },
            )
            val hls = getHlsManager()
            hls.scope.launch(block = DeleteDownloadTask(hls, it.downloadId))
            NotificationManagerCompat.from(context).cancel(downloadId)
        }
    }

    /**
     * HLS records are renamed only when a COMPLETED HLS entity with this id exists and its file is
     * on disk; otherwise the method returns without calling renameCallback. Other records are
     * renamed by Fetch, which receives only the file name, with results reported through
     * RenameSuccessCallback or RenameErrorCallback.
     */
    fun renameDownload(
        downloadId: Int,
        newPath: String,
        renameCallback: RenameCallback,
    ) {
        if (!isReady()) {
            return
        }
        val download = getDownloadUpdate(downloadId) ?: return
        val oldPath = download.downloadFile
        if (isM3u8Url(download.mediaUrl ?: download.downloadUrl, download.downloadFile, download.downloadMimeType.orEmpty())) {
            val hls = getHlsManager()
            val hlsRenameCallback = HlsRenameCallback(renameCallback, download, this, downloadId, newPath, oldPath)
            val downloadGroup =
                hls.downloadEntities.firstOrNull {
                    // DownloadStatus.valueOf throws IllegalArgumentException if a stored status
                    // string matches no enum constant.
                    it.id == downloadId && DownloadStatus.valueOf(it.status) == DownloadStatus.COMPLETED
                }
            if (downloadGroup != null) {
                val downloadFileFd = File(downloadGroup.path)
                if (downloadFileFd.exists()) {
                    hls.scope.launch(
                        block = RenameDownloadTask(newPath, hls, downloadGroup, hlsRenameCallback, downloadFileFd),
                    )
                    return
                }
            }
            return
        }
        // For example, a newPath of /x/y/clip.mp4 passes just clip.mp4 to Fetch, while the full
        // newPath goes to the callbacks.
        val localFile = File(newPath).name
        getFetch()
            .renameCompletedDownloadFile(
                downloadId,
                localFile,
                RenameSuccessCallback(localFile, newPath, this, oldPath, renameCallback, download, downloadId),
                RenameErrorCallback(renameCallback, download, this, downloadId, newPath),
            )
    }

    /**
     * Hands the notifier a snapshot copy of downloadQueue and does nothing when the queue is
     * empty. Any Throwable is logged with Timber and swallowed so that callers carry on.
     */
    fun persistQueue() {
        try {
            if (downloadQueue.isNotEmpty()) {
                notifier.updateNotification(context, downloadConfig, downloadQueue.toList())
            }
        } catch (e: Throwable) {
            Timber.e(e)
        }
    }

    /**
     * Writes the status onto the shared record before dispatch, so every controller gets the same
     * object and later changes to it show through. Each listener's controller runs its own
     * DispatchUpdateTask on its own scope, so delivery is asynchronous and not ordered across
     * listeners. Nothing changes, not even the status, when isReady is false.
     */
    fun notifyListeners(
        event: DownloadStatus,
        downloadUpdate: DownloadUpdate,
    ) {
        if (!isReady()) {
            return
        }
        downloadUpdate.status = event
        for (listener in listeners) {
            val controller = listener.controller
            controller.scope.launch(block = DispatchUpdateTask(controller, downloadUpdate, null))
        }
    }

    /**
     * Thread-safe deque of the records that getDownloadUpdate, getSummary and persistQueue read
     * and that updateStatus removes from.
     */
    val downloadQueue = LinkedBlockingDeque<DownloadUpdate>()

    /**
     * For HLS URLs, builds a standalone HlsDownloadTask with id -1 and -1 sizes, loads the
     * playlist with HlsFetcher and reports to startDownloadCallback through
     * HlsFileDownloadListener. Other URLs only get a server header request, whose outcome
     * FileHeadersCallback handles.
     */
    fun startFileDownload(
        fileUid: String,
        url: String,
        startDownloadCallback: FileDownloadCallback,
    ) {
        // Only the URL is examined, because the file and MIME arguments are passed as empty
        // strings.
        when (isM3u8Url(url, "", "")) {
            true -> {
                val hls = getHlsManager()
                val downloadListener = HlsFileDownloadListener(startDownloadCallback, fileUid)
                val task = HlsDownloadTask(hls.context, -1, "", -1L, -1L, -1L, null, null, hls.scope)
                val playlistLoader =
                    HlsFetcher(
                        task,
                        "",
                        URL(url),
                        false,
                        PlaylistCallback(PlaylistListener(downloadListener)),
                    )
                playlistLoader.start()
                task.playlistFetcher = playlistLoader
            }
            else -> {
                requestHeaders(
                    url,
                    null,
                    FileHeadersCallback(
                        startDownloadCallback,
                        url,
                        this,
                        fileUid,
                    ),
                )
            }
        }
    }

    /**
     * Wraps the same emitter twice, with 0 for the error callback and 1 for the response callback,
     * so one lambda receives whichever outcome Fetch reports. It goes through getFetch and so can
     * rebuild the engine.
     */
    fun requestHeaders(
        url: String,
        headers: Map<String, String>?,
        emitter: (Downloader.Response?, Error?, Throwable?) -> Unit,
    ) {
        val fetch = getFetch()
        val onError = ServerResponseCallback(emitter, 0)
        val onResponse = ServerResponseCallback(emitter, 1)
        fetch.getServerResponse(url, headers, onResponse, onError)
    }

    /**
     * Created with the manager and attached by getFetch to every newly built Fetch engine.
     */
    val fetchListener = FetchEventListener(this, 0)

    /**
     * Registered on the HLS singleton by getHlsManager; resumeDownload reaches back to this
     * manager through its manager property.
     */
    val hlsListener = HlsEventListener(this)

    /**
     * Used for DELETED and REMOVED. It drops the record from downloadQueue, notifies with the
     * event, re-queries all downloads with the configured notification flag, and passes the
     * record's file path to the media scanner.
     */
    fun updateStatus(downloadId: Int, event: DownloadStatus) {
        getDownloadUpdate(downloadId)?.let { download ->
            downloadQueue.remove(download)
            notifyListeners(event, download)
            queryDownloads(downloadConfig.showNotification, 0, Int.MAX_VALUE, callback = StatusQueryCallback(this))
            MediaScannerConnection.scanFile(
                context,
                arrayOf(download.downloadFile),
                null,
                ScanCompletedListener(),
            )
        }
    }

    /**
     * Marks the record COMPLETED and notifies, then media-scans if enabled. When notifications and
     * thumbnails are both on, Glide loads the file into CompletionNotificationTarget to post a
     * notification with the image, and finally all downloads are re-queried.
     */
    fun completeDownload(download: DownloadUpdate) {
        val status = DownloadStatus.COMPLETED
        download.status = status
        notifyListeners(status, download)
        if (downloadConfig.mediaScanEnabled) {
            MediaScannerConnection.scanFile(
                context,
                arrayOf(download.downloadFile),
                null,
                ScanCompletedListener(),
            )
        }
        val appContext = context
        val config = downloadConfig
        if (config.showNotification && config.showNotificationThumbnail) {
            val iconHeight = appContext.resources.getDimensionPixelSize(R.dimen.notification_large_icon_height)
            // Uses integer math, so 64 px high gives 64 / 2 * 3 = 96 wide, while an odd 65 also
            // gives 32 * 3 = 96.
            val iconWidth = iconHeight / 2 * 3
            val text = appContext.getString(R.string.download_completed)
            val title = download.downloadTitle
            Glide.with(appContext)
                .load(download.downloadFile)
                .apply(RequestOptions().b())
                .into(
                    CompletionNotificationTarget(
                        iconWidth,
                        iconHeight,
                        notifier,
                        appContext,
                        config,
                        download,
                        text,
                        title,
                    )
                )
        }
        // Glide loads asynchronously, so this re-query can run before the thumbnail notification
        // is posted.
        queryDownloads(downloadConfig.showNotification, 0, Int.MAX_VALUE, callback = StatusQueryCallback(this))
    }

    companion object {
        @JvmStatic
        fun updateStatus(manager: DownloadManager2, status: DownloadStatus, update: DownloadUpdate) {
            manager.notifyListeners(status, update)
            manager.persistQueue()
        }

        /**
         * Builds a temporary DownloadManager2 only to reuse the instance check; isM3u8Url reads
         * none of its lateinit fields, so no context is needed.
         */
        fun isM3u8Url(url: String, file: String, mimeType: String) = DownloadManager2().isM3u8Url(url, file, mimeType)

        @JvmStatic
        fun updateProgress(manager: DownloadManager2, update: DownloadUpdate, downloaded: Long, total: Long, eta: Long) {
            update.downloadedBytes = downloaded
            update.totalSize = total
            update.etaInMilliSeconds = eta
            update.downloadProgress = if (total > 0) downloaded * 100f / total else 0f
            manager.notifyListeners(DownloadStatus.DOWNLOADING, update)
        }

        /**
         * Casts to DownloadInfo, so any other Download implementation throws ClassCastException.
         * The stored file path is used only if it passes the first check, is not a content URI and
         * exists on disk; otherwise the path is rebuilt from the data_file_folder_path and
         * data_title extras.
         */
        @JvmStatic
        fun getDownloadFilePath(download: Download): String {
            val downloadInfo = download as DownloadInfo
            val path: String
            if (!com.google.android.gms.internal.play_billing.C_2.H(downloadInfo.file) &&
                downloadInfo.fileUri.scheme != "content" &&
                File(downloadInfo.file).exists()
            ) {
                path = downloadInfo.file
            } else {
                val folderPath = downloadInfo.extras.g("data_file_folder_path")
                val title = downloadInfo.extras.g("data_title")
                val folder = File(folderPath)
                // A folder path without extension gets the title appended as file name
                path = if (!folder.isFile && folder.extension.isEmpty()) {
                    // For example, folder /x/Downloads with title clip.mp4 gives
                    // /x/Downloads/clip.mp4, while a path such as /x/a.mp4 is returned unchanged.
                    File(folderPath, title).absolutePath
                } else {
                    folder.absolutePath
                }
            }
            return path
        }
    }

    /**
     * Used by persistQueue and by the thumbnail target in completeDownload to post notifications.
     */
    val notifier = DownloadNotifier()
}
