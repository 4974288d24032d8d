/*
 * Holds the state of one download: its context, id, byte offsets, callbacks, the two downloaders
 * and the playlist fetcher, plus a coroutine scope. startDownload launches runDownload in that
 * scope, while restart clears the fetcher, cancels any stored job and launches downloadAndMux
 * under a TaskFailureHandler. Setting status copies the value onto both downloaders. The
 * companion's resolveOutputPath builds per-download file paths inside a fragment directory that it
 * creates when missing.
 */
package com.code.app.downloader.hls

import android.content.Context
import android.os.Environment
import entity.DownloadEntity
import com.code.app.downloader.R
import com.code.app.downloader.model.DownloadStatus
import com.code.app.safhelper.SafSingleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.io.File
import kotlin.math.abs

class HlsDownloadTask(
    val context: Context,
    val downloadId: Int,
    val downloadFile: String,
    val startOffset: Long,
    val endOffset: Long,
    val totalSize: Long,
    var progressListener: DownloadCallback?,
    val callback: DownloadCallback?,
    scope: CoroutineScope?
) {
    val safHelper = SafSingleton.instance.getStorageAccess(context)

    var primaryDownloader: HlsDownloader? = null
    var secondaryDownloader: HlsDownloader? = null
    var playlistFetcher: HlsFetcher? = null

    var downloadEntity: DownloadEntity? = null
    /**
     * A supplied scope is used as given; otherwise the task makes its own IO scope, whose
     * SupervisorJob keeps one failed child from cancelling the others.
     */
    val scope = scope ?: CoroutineScope(Dispatchers.IO + SupervisorJob())
    var job: Job? = null

    var status: DownloadStatus = DownloadStatus.ADDED
        set(value) {
            field = value
            primaryDownloader?.let { downloader ->
                synchronized(downloader.status) {
                    downloader.status = value
                }
            }
            secondaryDownloader?.status = value
        }

    // Start the download coroutine
    @Synchronized
    fun startDownload() {
        scope.launch {
            runDownload()
        }
    }

    // Restart the download with new streams
    fun restart(videoStream: String, audioStream: String, output: String) {
        playlistFetcher = null
        // Only a job stored by an earlier restart is cancelled here, because startDownload does
        // not assign job.
        job?.cancel()

        val exceptionHandler = TaskFailureHandler(this)
        job = scope.launch(exceptionHandler) {
            downloadAndMux(output, videoStream, audioStream)
        }
    }

    companion object {

        fun resolveOutputPath(task: HlsDownloadTask, suffix: String): String {
            val ctx = task.context
            // Get external files directory
            val downloadsDir = ctx.getExternalFilesDirs("downloads")
                .filterNotNull()
                .firstOrNull() ?: File(
                Environment.getExternalStorageDirectory(),
                ctx.getString(R.string.app_name)
            )

            // Create subdirectory for this download's fragments
            val fragmentDir = File(downloadsDir, "file_${task.downloadId}")
            val path = fragmentDir.absolutePath
            val safHelper = task.safHelper
            // The directory is created through the storage helper only when it is missing, so
            // later calls reuse it.
            if (!safHelper.exists(path)) {
                safHelper.createDirectory(ctx, fragmentDir)
            }

            // Build the output path
            val outputFile = File(
                fragmentDir,
                "${abs(task.downloadId)}_$suffix"
            )
            return outputFile.absolutePath
        }
    }
}
