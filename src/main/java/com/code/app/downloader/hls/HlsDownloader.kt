/*
 * Holds the state of one HLS download and the static helpers that act on it. readPlaylist appends
 * the playlist's lines to playlistLines, and parsePlaylist then turns those lines into a
 * MediaPlaylist of segment URLs, durations and byte ranges, so readPlaylist must run first.
 * findSegmentIndex maps a time to a segment position, and checkCancelled aborts by throwing.
 * reportProgress forwards counters to progressListener, and mergeSegments appends segment files to
 * the output through SegmentMergeJob on the IO dispatcher.
 */
package com.code.app.downloader.hls

import android.content.Context
import android.net.Uri
import com.code.app.downloader.DownloaderUtils
import com.code.app.downloader.model.DownloadStatus
import com.code.app.safhelper.SafSingleton
import com.code.app.safhelper.StorageAccessApi
import com.code.app.safhelper.utils.UriFileOutputStream
import io.reactivex.rxjava3.internal.operators.observable.x_2
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.LinkedList
import java.util.concurrent.CancellationException
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import logging.AppLog
import playlist.ByteRange
import playlist.MediaPlaylist

class HlsDownloader(
    val context: Context,
    val downloadId: Int,
    val startOffset: Long,
    val totalLength: Long,
    val bitrate: Long
) {
    var outStream: UriFileOutputStream? = null
    var outputUri: Uri? = null
    var startPosition: Long = 0L
    var endPosition: Long = 0L
    var segmentCount: Int = 0
    var pendingBytes: Long = 0L
    /**
     * Receives, in order, the download id, percentage, elapsed ms, the seconds and speed
     * arguments, the derived per-second rate, counter, pending seconds and total seconds from
     * reportProgress.
     */
    var progressListener: ((Int, Float, Long, Long, Long, Long, Int, Int, Long) -> Unit)? = null
    private val fileHelper: StorageAccessApi = SafSingleton.instance.getStorageAccess(context)
    var status: DownloadStatus = DownloadStatus.ADDED
        set(value) {
            // Locks on the value held before the assignment.
            synchronized(field) { field = value }
        }
    var lastSegmentIndex: Int = -1
    /**
     * A LinkedBlockingQueue's iterator does not throw on concurrent change, so connections can be
     * added while disconnectAll walks it.
     */
    val activeConnections: LinkedBlockingQueue<HttpURLConnection> = LinkedBlockingQueue<HttpURLConnection>()
    val playlistLines: MutableList<String> = mutableListOf()
    var progressCallback: ((Float, Long, Long, Long, Int, Int, Long) -> Unit)? = null
    var sourceUrl: URL? = null
    var displayName: String? = null
    /**
     * Negative lengths are clamped, so a totalLength of -1 starts this at 0.
     */
    var totalBytes: Long = maxOf(totalLength, 0L)
    var downloadedBytes: Long = 0L
    var outputPosition: Long = 0L

    companion object {

        @JvmStatic
        fun getFileHelper(downloader: HlsDownloader): StorageAccessApi {
            return downloader.fileHelper
        }

        @JvmStatic
        fun setOutStream(downloader: HlsDownloader, value: UriFileOutputStream?) {
            downloader.outStream = value
        }

        @JvmStatic
        fun setUri(downloader: HlsDownloader, value: Uri?) {
            downloader.outputUri = value
        }

        @JvmStatic
        fun disconnectAll(downloader: HlsDownloader) {
            val connections = downloader.activeConnections
            // A failing disconnect is logged and the loop moves on to the next connection. The
            // queue is cleared afterwards in every case.
            for (conn in connections) {
                try {
                    conn.disconnect()
                } catch (e: Throwable) {
                    AppLog.logger.log()
                    AppLog.logger.logStackTrace()
                }
            }
            connections.clear()
        }

        @JvmStatic
        fun readPlaylist(downloader: HlsDownloader, url: URL) {
            // Lines are appended to whatever playlistLines already holds. An I/O failure
            // propagates to the caller after finally disconnects.
            val conn = url.openConnection() as HttpURLConnection
            try {
                // The header must be set before connect(), because HttpURLConnection rejects
                // request properties once connected.
                conn.setRequestProperty("User-Agent", DownloaderUtils.getUserAgent(downloader.context))
                conn.connect()
                BufferedReader(InputStreamReader(conn.inputStream)).use { reader ->
                    reader.forEachLine { line ->
                        downloader.playlistLines.add(line)
                    }
                }
            } finally {
                conn.disconnect()
            }
        }

        @JvmStatic
        fun parsePlaylist(downloader: HlsDownloader, baseUrl: URL): MediaPlaylist {
            // The three lists are filled in playlist order. An EXT-X-MAP entry adds a zero
            // duration and a URL together, so the map entry adds nothing to totalDuration, which
            // sums EXTINF values only.
            val urlList = LinkedList<URL>()
            val durationList = mutableListOf<Float>()
            val byteRangeList = mutableListOf<ByteRange>()
            var totalDuration = 0.0f
            for (line in downloader.playlistLines) {
                // Strips spaces and control characters at both ends
                val trimmed = line.trim { it <= ' ' }
                if (trimmed.isNotEmpty()) {
                    // Branch order matters: the specific tags are tested before the catch-all '#'
                    // branch, which would otherwise take them.
                    when {
                        trimmed.startsWith("#EXTINF") -> {
                            // For '#EXTINF:9.5,Intro', the second colon-separated part is cut at
                            // the comma and '9.5' is parsed. A value that does not parse records
                            // no duration.
                            val parts = trimmed.split(":")
                            if (parts.size >= 2) {
                                val value = parts[1].split(",")
                                try {
                                    val duration = value[0].toFloat()
                                    totalDuration += duration
                                    durationList.add(duration)
                                } catch (ignored: Throwable) {
                                }
                            }
                        }
                        trimmed.startsWith("#EXT-X-MAP") -> {
                            durationList.add(0.0f)
                            val uriStr = x_2.m(trimmed, "URI")
                            // Anything not starting with "http" is treated as relative and resolved
                            // against the playlist's address (from the server root if it starts with /).
                            val mapUrl = if (!uriStr.startsWith("http")) {
                                URL(baseUrl, uriStr)
                            } else {
                                URL(uriStr)
                            }
                            urlList.add(mapUrl)

                            val byterangeStr = x_2.m(trimmed, "BYTERANGE")
                            // A value such as '720@0' is split at '@' into offset 720 and length
                            // 0, giving ByteRange(720, 0). A first number that is zero, negative
                            // or not numeric adds nothing, while an empty value adds ByteRange(-1,
                            // 0).
                            if (byterangeStr.isNotEmpty()) {
                                val byterangeParts = byterangeStr.split("@")
                                val offset = byterangeParts.firstOrNull()?.toIntOrNull()
                                val length = byterangeParts.getOrNull(1)?.toIntOrNull()
                                if (offset != null && offset > 0) {
                                    byteRangeList.add(ByteRange(offset, length ?: 0))
                                }
                            } else {
                                byteRangeList.add(ByteRange(-1, 0))
                            }
                        }
                        trimmed.startsWith("#EXT-X-BYTERANGE") -> {
                            val rangeParts = trimmed.split(":")
                            if (rangeParts.size >= 2) {
                                // '#EXT-X-BYTERANGE:1000@2000' gives ByteRange(1000, 2000), and
                                // '#EXT-X-BYTERANGE:500' gives ByteRange(500, 0). An offset of
                                // zero or less is dropped.
                                val rangeValues = rangeParts[1].split("@")
                                val offset = rangeValues.getOrNull(0)?.toIntOrNull()
                                val length = rangeValues.getOrNull(1)?.toIntOrNull()
                                if (offset != null && offset > 0) {
                                    byteRangeList.add(ByteRange(offset, length ?: 0))
                                }
                            }
                        }
                        trimmed.startsWith("#") -> {
                            // Other tags are ignored
                        }
                        else -> {
                            val segmentUrl = if (!trimmed.startsWith("http")) {
                                URL(baseUrl, trimmed)
                            } else {
                                URL(trimmed)
                            }
                            urlList.add(segmentUrl)
                        }
                    }
                }
            }
            return MediaPlaylist(totalDuration, urlList, durationList, byteRangeList)
        }

        @JvmStatic
        fun checkCancelled(downloader: HlsDownloader, scope: CoroutineScope) {
            // Either a CANCELLED status or an inactive scope aborts the download.
            // kotlinx.coroutines treats this exception type as normal cancellation.
            if (downloader.status == DownloadStatus.CANCELLED || !scope.isActive) {
                throw CancellationException("Download was cancelled")
            }
        }

        // Index of the segment reaching the given time, or the last index when the time lies beyond all segments
        @JvmStatic
        fun findSegmentIndex(downloader: HlsDownloader, durations: List<Number>, targetTimeMs: Long): Int {
            var index = -1
            var currentMs = 0.0f
            var idx = 0
            while (true) {
                if (idx >= durations.size) {
                    break
                }
                // Seconds are scaled by 1000 to compare with the millisecond target. With
                // durations [4, 4, 2] and 6000 ms, the sum is 4000 after index 0 and 8000 after
                // index 1, so 1 is returned. An empty list returns -1.
                currentMs += durations[idx].toFloat() * 1000
                index = idx
                if (currentMs >= targetTimeMs.toFloat()) {
                    break
                } else {
                    idx++
                }
            }
            return index
        }

        @JvmStatic
        fun reportProgress(
            downloader: HlsDownloader,
            percentage: Float,
            elapsedMs: Long,
            seconds: Long,
            speed: Long,
            counter: Int,
            pendingSeconds: Int,
            totalSeconds: Long
        ) {
            // Nothing is reported once the status is CANCELLED, or when no listener is set.
            if (downloader.status != DownloadStatus.CANCELLED) {
                // A zero divisor yields 0 instead of throwing. The multiply comes before the integer
                // division, so a speed under one byte a millisecond is kept: (1500 - 1000) * 1000 / 2000 = 250.
                val speedPerSecond = if (elapsedMs > 0L) (speed - seconds) * 1000 / elapsedMs else 0L
                downloader.progressListener?.invoke(
                    downloader.downloadId,
                    percentage,
                    elapsedMs,
                    seconds,
                    speed,
                    speedPerSecond,
                    counter,
                    pendingSeconds,
                    totalSeconds
                )
            }
        }

        @JvmStatic
        suspend fun mergeSegments(
            downloader: HlsDownloader,
            segmentFiles: ArrayList<Pair<Long, File?>?>,
            outStream: UriFileOutputStream,
            filePos: Long
        ): Long {
            return withContext(Dispatchers.IO) {
                // The job receives the withContext scope, so its checkCancelled calls see that
                // scope's isActive.
                SegmentMergeJob(downloader, outStream, filePos, segmentFiles).run(this)
            }
        }
    }
}
