/*
 * Keeps HLS downloads in a Room database and runs at most maxParallelDownloads of them at a time.
 * download() stores a row, puts its entity in pendingEntities and either starts an HlsDownloadTask
 * or marks it QUEUED. The task reports back through progressListener and connectionListener, which
 * update the entity and tell listeners; a success or a failure frees a slot for a waiting task.
 * Entity changes collect in updateQueue and are written 300 ms after the last change. context must
 * be set and openDatabase called before download(), since openDatabase sets db and downloadDao and
 * restores saved rows.
 */
package com.code.app.downloader.hls

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.room.Room
import app.calendar.ContentSourceLog
import com.code.app.downloader.hls.db.HLSDatabase
import com.code.app.downloader.hls.db.dao.DownloadDao
import com.code.app.downloader.manager.DownloadListener
import com.code.app.downloader.model.DownloadStatus
import com.code.app.downloader.model.DownloadUpdate
import config.DownloadConfig
import entity.DownloadEntity
import java.net.URL
import java.util.HashSet
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class HlsDownloadManager {

    lateinit var context: Context
    lateinit var db: HLSDatabase
    lateinit var downloadDao: DownloadDao
    var config: DownloadConfig? = null
    var isInitialized = false
    lateinit var storage: storage.HlsStorage
    /**
     * The SupervisorJob keeps one failing launch from cancelling the others on this scope.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    val listeners = mutableListOf<DownloadListener>()
    /**
     * Holds every loaded or added entity, completed ones included; callbacks look entities up here
     * by id and return early when none matches.
     */
    private val pendingEntities = LinkedBlockingQueue<DownloadEntity>()
    /**
     * startPendingTasks walks this queue in insertion order, so earlier tasks get free slots
     * first.
     */
    private val activeTasks = LinkedBlockingQueue<HlsDownloadTask>()

    /**
     * Each access is inside synchronized(updateQueue), because callbacks and flushUpdates may run
     * on different threads.
     */
    private val updateQueue = HashSet<DownloadEntity>()

    /**
     * Uses the creating thread's looper, or the main looper if that thread has none;
     * updateRunnable runs there.
     */
    private val updateHandler = Handler(Looper.myLooper() ?: Looper.getMainLooper())

    private val updateRunnable = Runnable {
        flushUpdates(null)
    }

    /**
     * Lowering this stops no running task; a raised value reaches waiting tasks only through
     * applyMaxParallelDownloads or the next success or failure.
     */
    var maxParallelDownloads = 3
    val tasks get() = activeTasks
    val downloadEntities get() = pendingEntities
    /** Progress callbacks given to download(), by id: downloaded bytes, total bytes, time remaining. */
    val progressCallbacks = java.util.concurrent.ConcurrentHashMap<Int, (Long, Long, Long) -> Unit>()
    /** A separate audio playlist given to download() (the update's mediaUrl), by id: the task joins it to the video. */
    val audioStreams = java.util.concurrent.ConcurrentHashMap<Int, String>()

    fun applyMaxParallelDownloads() = startPendingTasks()

    fun download(update: DownloadUpdate, progress: (DownloadUpdate, Long, Long, Long) -> Unit) {
        // Id 0 means none was given. Example: url hash 10 and file hash 3 give 10 * 31 + 3 = 313,
        // so the same url and file always give the same id. Int overflow wraps silently.
        if (update.downloadId == 0) update.downloadId = update.downloadUrl.hashCode() * 31 + update.downloadFile.hashCode()
        progressCallbacks[update.downloadId] = { downloaded, total, eta -> progress(update, downloaded, total, eta) }
        // Kept only if it is not empty and differs from downloadUrl.
        update.mediaUrl?.takeIf { it.isNotEmpty() && it != update.downloadUrl }?.let { audioStreams[update.downloadId] = it }
        val entity = DownloadEntity(update.downloadId, update.downloadUrl, update.downloadFile, title = update.downloadTitle)
        if (update.isRegionDownloadable) {
            entity.startOffset = update.regionStart
            entity.endOffset = update.regionEnd
        }
        // The row is deleted and inserted before the entity enters pendingEntities and enqueue, so
        // callbacks that find the entity can update a stored row.
        scope.launch {
            pendingEntities.remove(entity)
            downloadDao.delete(entity)
            downloadDao.insert(entity)
            pendingEntities.add(entity)
            enqueue(entity)
        }
    }

    /** Stops a task: CANCELLED by default, PAUSED for a pause; the row keeps its progress. */
    fun stopDownload(downloadId: Int, status: DownloadStatus = DownloadStatus.CANCELLED) {
        // Does nothing if no task has this id.
        val task = activeTasks.firstOrNull { it.downloadId == downloadId } ?: return
        task.status = status
        // The task's own launch has no job to cancel: its downloaders are stopped (their open
        // connections dropped) and let go, so that a resume's status does not start them again.
        for (downloader in listOfNotNull(task.primaryDownloader, task.secondaryDownloader)) {
            downloader.status = DownloadStatus.CANCELLED
            HlsDownloader.disconnectAll(downloader)
        }
        task.primaryDownloader = null
        task.secondaryDownloader = null
        // The job and the playlist fetcher's connection are stopped too, whichever of them the
        // task has.
        task.job?.cancel()
        task.playlistFetcher?.connection?.disconnect()
        // With no matching entity, the task is stopped but nothing is saved and listeners are not
        // told.
        val entity = pendingEntities.firstOrNull { it.id == downloadId } ?: return
        entity.status = status.name
        scheduleUpdate(entity)
        listeners.forEach { it.onStatusChanged(downloadId) }
    }

    private val progressListener = object : OnDownloadListener {
        override fun onDownloadStarted(
            downloadId: Int,
            fileName: String,
            totalSize: Long?,
            fileUri: Uri
        ) {
            // Uses the name reported by the downloader as the entity's title.
            val entity = pendingEntities.firstOrNull { it.id == downloadId } ?: return

            entity.title = fileName
            entity.totalSize = totalSize
            entity.status = DownloadStatus.DOWNLOADING.name

            scheduleUpdate(entity)

            listeners.forEach { it.onStarted(downloadId) }
        }

        override fun onDownloadProgress(
            downloadId: Int,
            downloadPerSecond: Long,
            timeRemainingInMillis: Long,
            downloadedBytesPerFile: Long,
            totalBytes: Long,
            elapsedTimeInMillis: Long
        ) {
            val entity = pendingEntities.firstOrNull { it.id == downloadId } ?: return

            entity.apply {
                status = DownloadStatus.DOWNLOADING.name
                this.downloadedBytes = downloadedBytesPerFile
                this.totalBytes = totalBytes
                this.timeRemaining = timeRemainingInMillis
                this.downloadSpeed = downloadPerSecond
            }
            scheduleUpdate(entity)
            // Calls the wrapped callback from download(), which adds back the DownloadUpdate.
            progressCallbacks[downloadId]?.invoke(downloadedBytesPerFile, totalBytes, timeRemainingInMillis)

            listeners.forEach {
                // Passes 0 in the third and sixth positions, not the speed or elapsed time.
                it.onProgress(downloadId,entity.progress(),0,downloadedBytesPerFile,totalBytes,0)
            }
        }

        override fun onDownloadSucceed(
            downloadId: Int,
            downloadedBytes: Long,
            downloadedBytesPerFile: Long
        ) {
            val entity = pendingEntities.firstOrNull { it.id == downloadId } ?: return

            entity.apply {
                status = DownloadStatus.COMPLETED.name
                timeRemaining = 0
                this.downloadedBytes = downloadedBytesPerFile
                this.downloadSpeed = 0
            }
            scheduleUpdate(entity)

            listeners.forEach {
                it.onDownloadSucceed(downloadId)
            }

            // This success frees a slot, so waiting ADDED or QUEUED tasks can start.
            startPendingTasks()
        }

        override fun onDownloadFailed(
            downloadId: Int,
            cause: Throwable,
            downloadedBytesPerFile: Long
        ) {
            val task = activeTasks.firstOrNull { it.downloadId == downloadId } ?: return
            val entity = pendingEntities.firstOrNull { it.id == downloadId } ?: return

            // stopDownload sets PAUSED before it drops connections. The failure caused by that
            // drop is then ignored and not saved as ERROR.
            if (task.status == DownloadStatus.PAUSED) return

            entity.apply {
                status = DownloadStatus.ERROR.name
                error = cause.message ?: "Connection failed"
            }
            scheduleUpdate(entity)

            listeners.forEach {
                it.onFailed(downloadId, entity.progress(), cause)
            }

            startPendingTasks()
        }
    }

    private val connectionListener = object : OnConnectionListener {
        override fun onResponse(downloadId: Int, response: Response) {
            val entity = pendingEntities.firstOrNull { it.id == downloadId } ?: return
            entity.status = DownloadStatus.DOWNLOADING.name
            scheduleUpdate(entity)

            listeners.forEach { it.onStatusChanged(downloadId) }
        }

        override fun onFailure(downloadId: Int, cause: Throwable) {
            val task = activeTasks.firstOrNull { it.downloadId == downloadId } ?: return
            val entity = pendingEntities.firstOrNull { it.id == downloadId } ?: return

            // This has the same PAUSED check as onDownloadFailed, for a connection dropped by a
            // pause.
            if (task.status == DownloadStatus.PAUSED) return

            entity.apply {
                status = DownloadStatus.ERROR.name
                error = cause.message ?: "Connection failed"
            }
            scheduleUpdate(entity)

            listeners.forEach {
                it.onFailed(downloadId, entity.progress(), cause)
            }

            startPendingTasks()
        }
    }

    // Resumes downloads that were running and registers tasks for the other unfinished ones
    private fun restoreDownloads() {
        val running = ArrayList<DownloadEntity>()
        val waiting = ArrayList<DownloadEntity>()
        for (entity in pendingEntities) {
            // valueOf throws IllegalArgumentException for a stored status string that is not a
            // DownloadStatus name.
            val status = DownloadStatus.valueOf(entity.status)
            // STARTED, CONNECTING and DOWNLOADING rows were cut off while running and are started
            // again. All other rows except COMPLETED only get a task.
            if (status != DownloadStatus.STARTED &&
                status != DownloadStatus.CONNECTING &&
                status != DownloadStatus.DOWNLOADING
            ) {
                if (status != DownloadStatus.COMPLETED) {
                    waiting.add(entity)
                }
                continue
            }
            running.add(entity)
        }
        for (entity in running) {
            // A running row with an empty path is logged and skipped, and its stored status is
            // left unchanged.
            if (entity.path.isEmpty()) {
                ContentSourceLog.logWarning()
                continue
            }
            enqueue(entity)
        }
        for (entity in waiting) {
            // listener and queued are false, so the task keeps the stored status (for example
            // PAUSED) and startPendingTasks starts it only if that is ADDED or QUEUED.
            getOrCreateTask(entity, false, false)
        }
    }

    /**
     * Takes a copy of updateQueue and clears it under the lock, then writes on the IO scope. If db
     * is closed, the queued entities stay for a later flush and the callback runs at once.
     */
    fun flushUpdates(callback: (() -> Unit)?) {
        if (db.isOpen) {
            val snapshot =
                synchronized(updateQueue) {
                    val copy = updateQueue.toTypedArray()
                    updateQueue.clear()
                    copy
                }

            scope.launch {
                updateEntitiesInDb(snapshot)
                callback?.invoke()
            }
        } else {
            callback?.invoke()
        }
    }

    private fun enqueue(entity: DownloadEntity) {
        // Example: with a limit of 3 and 3 tasks CONNECTING or DOWNLOADING, the entity is saved as
        // QUEUED and reported; startPendingTasks starts it later.
        if (countRunning() < maxParallelDownloads) {
            val task = getOrCreateTask(entity, true, true)
            startTask(task, entity)
        } else {
            entity.status = DownloadStatus.QUEUED.name
            scheduleUpdate(entity)
            listeners.forEach {
                it.onProgress(entity.id, entity.progress(), 0, entity.downloadedBytes, entity.totalBytes, 0)
                it.onStatusChanged(entity.id)
            }
        }
    }

    private fun getOrCreateTask(
        entity: DownloadEntity,
        listener: Boolean,
        queued: Boolean
    ): HlsDownloadTask {
        // An existing task with this id is returned unchanged, without the entity's path, offsets
        // or status.
        return activeTasks.firstOrNull { it.downloadId == entity.id }
            ?: kotlin.run {
                val task = HlsDownloadTask(
                    context = context,
                    downloadId = entity.id,
                    downloadFile = entity.path,
                    startOffset = entity.startOffset ?: -1,
                    endOffset = entity.endOffset ?: -1,
                    totalSize = entity.totalSize ?: -1,
                    progressListener = progressListener,
                    callback = connectionListener,
                    scope = scope
                )

                if (queued)
                    entity.status = DownloadStatus.QUEUED.name

                // The task takes the entity's status, so with queued true it is QUEUED and
                // startTask will run it.
                task.status = DownloadStatus.valueOf(entity.status)
                activeTasks.add(task)

                if (listener) {
                    listeners.forEach { it.onStatusChanged(entity.id) }
                }

                task
            }
    }

    private fun startPendingTasks() {
        val running = countRunning()
        if (running >= maxParallelDownloads) return

        // With maxParallelDownloads 3 and 1 running, up to 2 ADDED or QUEUED tasks start, in activeTasks
        // order; a task with no entity uses no slot.
        var slots = maxParallelDownloads - running
        for (task in activeTasks) {
            if (slots <= 0) break
            if (task.status != DownloadStatus.ADDED && task.status != DownloadStatus.QUEUED) continue
            val entity = pendingEntities.firstOrNull { it.id == task.downloadId }

            entity?.let {
                startTask(task, it)
                slots--
            }
        }
    }

    private fun startTask(task: HlsDownloadTask, entity: DownloadEntity) {
        // Locking the task keeps two callers from starting it twice. A task already STARTED,
        // CONNECTING or DOWNLOADING is left alone.
        synchronized(task) {
            val status = task.status
            if (status != DownloadStatus.STARTED &&
                status != DownloadStatus.CONNECTING &&
                status != DownloadStatus.DOWNLOADING
            ) {
                task.entity = entity
                task.status = DownloadStatus.CONNECTING
                task.progressListener?.notifyConnecting(task.downloadId)

                // With a known file name, the task downloads directly. Otherwise an HlsFetcher is
                // started on the URL and kept as playlistFetcher so stopDownload can disconnect
                // it.
                if (!entity.fileName.isNullOrEmpty()) {
                    task.startDownload(
                        task.downloadFile,
                        task.entity.url,
                        task.entity.fileName
                    )
                } else {
                    val handler = HlsFetcher(
                        task,
                        task.downloadFile,
                        URL(task.entity.url),
                        true,
                        null
                    )
                    handler.start()
                    task.playlistFetcher = handler
                }
            }
        }

        // onStarted is sent even when the task was already running and nothing was started.
        listeners.forEach { it.onStarted(task.downloadId) }
    }

    private fun scheduleUpdate(vararg entities: DownloadEntity) {
        synchronized(updateQueue) {
            for (entity in entities) {
                updateQueue.add(entity)
            }
        }
        // Each call pushes the write back by 300 ms. Example: progress every 100 ms delays the
        // write until updates pause for 300 ms; the final flush then writes every entity queued so
        // far.
        updateHandler.removeCallbacks(updateRunnable)
        updateHandler.postDelayed(updateRunnable, 300L)
    }

    private fun countRunning(): Int {
        return activeTasks.count {
            // STARTED does not count toward maxParallelDownloads, though restoreDownloads treats it as
            // running.
            it.status == DownloadStatus.DOWNLOADING || it.status == DownloadStatus.CONNECTING
        }
    }

    private fun updateEntitiesInDb(entities: Array<DownloadEntity>) {
        try {
            if (db.isOpen) {
                try {
                    // On failure, a closed-database error leads to one reopen and one retry. The
                    // outer catch takes any other error, including one from the retry, so nothing
                    // leaves the launch.
                    downloadDao.update(*entities)

                } catch (t: Throwable) {
                    ContentSourceLog.releaseAll()

                    if (recoverFromClosedDb(t)) {
                        downloadDao.update(*entities)
                    }
                }
            }
        }
        catch (t: Throwable){
            ContentSourceLog.releaseAll()

        }
    }
    private fun recoverFromClosedDb(t: Throwable): Boolean {
        // Only an IllegalStateException whose message contains one of the three phrases counts as
        // a closed database.
        val illegal = t as? IllegalStateException ?: return false
        val msg = illegal.message ?: ""

        val looksLikeClosed = msg.contains("is not open")
                || msg.contains("db closed")
                || msg.contains("pool has been closed")
        if (!looksLikeClosed) return false
        return try {
            ContentSourceLog.logError()

            // A failure to close is ignored, so the reopen still happens.
            try {
                db.close()

            } catch (close: Throwable) {
                ContentSourceLog.releaseAll()

            }
            // restore is false, so rows are not loaded into pendingEntities a second time.
            openDatabase(false)
            ContentSourceLog.logError()

            true
        } catch (reopen: Throwable) {
            ContentSourceLog.releaseAll()

            false
        }
    }
    fun openDatabase(restore: Boolean = true) {
        // Six migrations chain the schema from version 1 to version 7.
        val MIGRATION_1_2 = HlsDbMigration(1, 2,0)
        val MIGRATION_2_3 = HlsDbMigration(2, 3,1)
        val MIGRATION_3_4 = HlsDbMigration(3, 4,2)
        val MIGRATION_4_5 = HlsDbMigration(4, 5,3)
        val MIGRATION_5_6 = HlsDbMigration(5, 6,4)
        val MIGRATION_6_7 = HlsDbMigration(6, 7,5)

        db = Room.databaseBuilder(
            context,
            HLSDatabase::class.java, "hls-downloads.db"
        ).addMigrations(MIGRATION_1_2,MIGRATION_2_3,MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7).build()

        downloadDao = db.downloadDao()

        // Rows load on the IO scope, off the main thread, and restoreDownloads runs only after
        // they are all in pendingEntities. A reopen after a closed-database error (restore false)
        // keeps the rows already loaded and their tasks as they are.
        if (restore) scope.launch {
            pendingEntities.addAll(downloadDao.getAll())
            restoreDownloads()
        }
    }

    fun resumeById(id: Int) {
        // Works only for entities in pendingEntities. It goes through enqueue, so the entity may
        // be marked QUEUED rather than started.
        pendingEntities.firstOrNull { it.id == id }
            ?.let { enqueue(it) }
    }

    companion object {
        /**
         * Created on first use; context must still be set and openDatabase called on it.
         */
        val instance by lazy { HlsDownloadManager() }
    }
}
