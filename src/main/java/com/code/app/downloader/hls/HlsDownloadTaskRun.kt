/*
 * Runs one HLS download task. HlsFetcher reads a playlist and picks a variant, startDownload
 * records the chosen URL in the task's row, and runDownload drives an HlsDownloader, turning its
 * progress ticks into start, progress, success and failure events. Failures from both reading and
 * downloading end in fail, which stays silent for pauses and cancellations. A per-id mutex makes a
 * resumed run wait for the run it replaces.
 */
package com.code.app.downloader.hls

import android.net.Uri
import com.code.app.downloader.DownloaderUtils
import com.code.app.downloader.model.DownloadStatus
import entity.DownloadEntity
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/** Events of one HLS task, sent to the manager. */
interface DownloadCallback {
    /**
     * Empty by default, so implementers override only what they need.
     */
    fun notifyConnecting(downloadId: Int) {}
}

interface OnDownloadListener : DownloadCallback {
    fun onDownloadStarted(downloadId: Int, fileName: String, totalSize: Long?, fileUri: Uri)
    fun onDownloadProgress(downloadId: Int, downloadPerSecond: Long, timeRemainingInMillis: Long, downloadedBytesPerFile: Long, totalBytes: Long, elapsedTimeInMillis: Long)
    fun onDownloadSucceed(downloadId: Int, downloadedBytes: Long, downloadedBytesPerFile: Long)
    fun onDownloadFailed(downloadId: Int, cause: Throwable, downloadedBytesPerFile: Long)
}

interface OnConnectionListener : DownloadCallback {
    fun onResponse(downloadId: Int, response: Response)
    fun onFailure(downloadId: Int, cause: Throwable)
}

/**
 * Carries only a status code and a content type; runDownload always sends 200 and null.
 */
class Response(val code: Int, val contentType: String?)

/** The row a task downloads; kept in the task's downloadEntity. */
var HlsDownloadTask.entity: DownloadEntity
    get() = downloadEntity!!
    set(value) { downloadEntity = value }

/** Reports a failed task to the manager, unless it was cancelled or paused. */
class TaskFailureHandler(private val task: HlsDownloadTask) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    /**
     * Installed on the launched coroutine, it routes any uncaught exception to fail.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) = task.fail(exception)
}

internal fun HlsDownloadTask.fail(cause: Throwable) {
    // Stays silent for cancellations and for tasks already PAUSED or CANCELLED, so stopping a run
    // never shows as an error.
    if (cause is CancellationException || status == DownloadStatus.PAUSED || status == DownloadStatus.CANCELLED) return
    // ERROR is set before any listener is told. A connection listener gets the failure; only when
    // callback is not one does the progress listener get it, with the primary downloader's bytes,
    // or 0 when there is no downloader.
    status = DownloadStatus.ERROR
    (callback as? OnConnectionListener)?.onFailure(downloadId, cause)
        ?: (progressListener as? OnDownloadListener)?.onDownloadFailed(downloadId, cause, primaryDownloader?.downloadedBytes ?: 0L)
}

/** Downloads the media playlist at url into file; name is the playlist's display name. */
fun HlsDownloadTask.startDownload(file: String, url: String, name: String?) {
    // Fills in the row before starting; with no row, only startDownload runs.
    downloadEntity?.let { row ->
        row.url = url
        // An empty or null name keeps the row's current name.
        if (!name.isNullOrEmpty()) row.fileName = name
        // A row that already has a path keeps it, so file is used only for a row that has no path.
        if (row.path.isEmpty()) row.path = file
    }
    startDownload()
}

internal suspend fun HlsDownloadTask.runDownload() {
    // Reading entity requires downloadEntity to be set; a null one throws here.
    val row = entity
    // A variant with a separate audio stream is downloaded as two playlists and joined
    HlsDownloadManager.instance.audioStreams[downloadId]?.let { return restart(row.url, it, downloadFile) }
    // A run that a pause stopped may still be ending (it deletes the segment folder both runs use):
    // a resumed run waits for it.
    val runLock = runLocks.getOrPut(downloadId) { Mutex() }.also { it.lock() }
    // listener is null when progressListener is not an OnDownloadListener, and then every listener
    // call is skipped.
    val listener = progressListener as? OnDownloadListener
    val downloader = HlsDownloader(context, downloadId, startOffset, totalSize, 0L)
    // Negative start or end offsets are clamped to 0 before the downloader sees them.
    downloader.startPosition = maxOf(startOffset, 0L)
    downloader.endPosition = maxOf(endOffset, 0L)
    downloader.displayName = row.fileName
    // Stored on the task so that fail can read its downloaded bytes.
    primaryDownloader = downloader
    downloader.status = DownloadStatus.DOWNLOADING
    val started = System.currentTimeMillis()
    // Makes the connection response and the start event fire once, on the first progress tick.
    var reported = false
    try {
        downloader.downloadCoroutine({ _, speed, downloaded, total, _, _, _ ->
            if (!reported) {
                reported = true
                (callback as? OnConnectionListener)?.onResponse(downloadId, Response(200, null))
                // The display title falls back to the output file's name when the row's title is
                // null or empty; the URI falls back to a file URI of downloadFile.
                listener?.onDownloadStarted(downloadId, row.title?.ifEmpty { null } ?: File(downloadFile).name, total, downloader.outputUri ?: Uri.fromFile(File(downloadFile)))
            }
            // Remaining time in milliseconds: 6,000,000 bytes left at 500,000 per second gives
            // 6,000,000 × 1000 / 500,000 = 12,000. Zero speed or nothing left gives 0, which
            // avoids dividing by zero.
            val eta = if (speed > 0L && total > downloaded) (total - downloaded) * 1000 / speed else 0L
            listener?.onDownloadProgress(downloadId, speed, eta, downloaded, total, System.currentTimeMillis() - started)
        }, downloadFile, URL(row.url), null)
        // Reached only when downloadCoroutine returns normally; success reports the downloaded
        // bytes for both byte counts.
        status = DownloadStatus.COMPLETED
        listener?.onDownloadSucceed(downloadId, downloader.downloadedBytes, downloader.downloadedBytes)
    } catch (e: Throwable) {
        // The end of a run whose downloader was stopped is no failure of the task
        if (downloader.status != DownloadStatus.CANCELLED) fail(e)
    } finally {
        // Released on every exit, so a run waiting on the same id can go on.
        runLock.unlock()
    }
}

/** One lock per download id, held by the running runDownload. */
private val runLocks = java.util.concurrent.ConcurrentHashMap<Int, Mutex>()

/** Downloads a video and an audio playlist and joins them into output. */
internal suspend fun HlsDownloadTask.downloadAndMux(output: String, videoStream: String, audioStream: String) {
    // Video and audio go to separate intermediate files resolved for this task.
    val video = HlsDownloadTask.resolveOutputPath(this, "video.mp4")
    val audio = HlsDownloadTask.resolveOutputPath(this, "audio.mp4")
    primaryDownloader = HlsDownloader(context, downloadId, startOffset, totalSize, 0L)
    secondaryDownloader = HlsDownloader(context, downloadId, startOffset, totalSize, 0L)
    // The two playlists download one after the other, with progress ignored; an exception in
    // either stops the work before muxTracks runs.
    primaryDownloader!!.downloadCoroutine({ _, _, _, _, _, _, _ -> }, video, URL(videoStream), "video")
    secondaryDownloader!!.downloadCoroutine({ _, _, _, _, _, _, _ -> }, audio, URL(audioStream), "audio")
    muxTracks(this, video, audio, output)
    // Success reports the joined file's size for both byte counts.
    status = DownloadStatus.COMPLETED
    (progressListener as? OnDownloadListener)?.onDownloadSucceed(downloadId, File(output).length(), File(output).length())
}

/**
 * Reads the playlist at url; a master playlist gives its highest-bandwidth variant. With start set,
 * the task then downloads that media playlist into file.
 */
class HlsFetcher(
    val task: HlsDownloadTask,
    val file: String,
    val url: URL,
    val start: Boolean,
    val callback: ((URL, String) -> Unit)?
) {
    /**
     * Holds the open connection only while the playlist is being read; it is null before and
     * after.
     */
    var connection: HttpURLConnection? = null

    fun start() {
        // The launched job replaces task.job, and its uncaught exceptions reach fail through
        // TaskFailureHandler.
        task.job = task.scope.launch(TaskFailureHandler(task)) {
            val conn = url.openConnection() as HttpURLConnection
            connection = conn
            conn.setRequestProperty("User-Agent", DownloaderUtils.getUserAgent(task.context))
            val lines = try {
                conn.inputStream.bufferedReader().readLines()
            } finally {
                // Disconnecting in finally also covers a failed read, whose exception then goes on
                // to fail.
                conn.disconnect()
                connection = null
            }
            // A media playlist has no stream entries, so media stays url itself.
            var media = url
            var bandwidth = -1L
            lines.forEachIndexed { i, line ->
                if (line.startsWith("#EXT-X-STREAM-INF")) {
                    // A missing or unreadable BANDWIDTH counts as 0, which still beats the
                    // starting -1.
                    val value = Regex("BANDWIDTH=(\\d+)").find(line)?.groupValues?.get(1)?.toLongOrNull() ?: 0L
                    val next = lines.getOrNull(i + 1)?.trim().orEmpty()
                    // The next line must be a URI, and the strict comparison keeps the first of
                    // equal variants; BANDWIDTH=800000 followed by 2500000 picks the second.
                    if (next.isNotEmpty() && !next.startsWith("#") && value > bandwidth) {
                        bandwidth = value
                        // Relative URIs are resolved against the playlist's own URL.
                        media = URL(url, next)
                    }
                }
            }
            // A URL ending in "/master.m3u8" gives the name "master".
            val name = File(url.path).nameWithoutExtension
            callback?.invoke(media, name)
            // Without start, only the callback learns which variant was chosen.
            if (start) task.startDownload(file, media.toString(), name)
        }
    }
}
