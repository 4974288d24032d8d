/*
 * Downloads an HLS stream into a single output file, as a suspend extension on HlsDownloader. It
 * creates the destination folder and a temp folder for this download, opens the output stream,
 * parses the playlist into segment URLs, durations and keys, and then fetches segments in batches
 * of up to three at once, writing each batch through writeSegments. Resume state kept on the
 * downloader (lastSegmentIndex, outputPosition, downloadedBytes, segmentCount) lets a later call
 * continue after the last written segment, unless the segment count changed or the output is
 * empty. release() runs and the temp folder is deleted whether the call returns or throws.
 */
package com.code.app.downloader.hls

import android.os.Environment
import com.bumptech.glide.c_2
import com.code.app.R
import com.code.app.downloader.model.DownloadStatus
import java.io.File
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import lists.getOrNullUpTo
import logging.Logger
import playlist.SegmentKey
import storage.openOutputStream

internal suspend fun HlsDownloader.downloadCoroutine(
    progressCallback: (Float, Long, Long, Long, Int, Int, Long) -> Unit,
    outfile: String,
    streamUrl: URL,
    tmpFolderName: String?
): String = coroutineScope {
    this@downloadCoroutine.progressCallback = progressCallback
    var tmpDirectory: File? = null
    try {
        Logger.debug("$streamUrl")
        val dstDirectory = File(outfile).parentFile!!

        if (!safHelper.exists(dstDirectory.absolutePath)) {
            safHelper.mkdirs(context, dstDirectory.absolutePath)
        }

        val downloadsDirectory = context.getExternalFilesDirs("downloads").filterNotNull().firstOrNull()
            ?: File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name))
        // Temp path is downloads/file_<downloadId>/<name>; with outfile "/x/video.mp4" and no
        // tmpFolderName, name is "video".
        tmpDirectory = File(File(downloadsDirectory, "file_$downloadId"), tmpFolderName ?: File(outfile).nameWithoutExtension)
        if (!safHelper.exists(tmpDirectory.absolutePath)) {
            safHelper.mkdirs(context, tmpDirectory.absolutePath)
        }
        checkCancelled(this)

        var openError: Throwable? = null
        val output = try {
            openOutputStream(safHelper, context, outfile)
        } catch (e: Throwable) {
            openError = e
            null
        }
        // A throwing open and a null stream end up here alike; the thrown message prefers the open
        // error's text, and if gathering the diagnostic details throws too, the open error alone
        // becomes the cause.
        if (output == null) {
            val cause = try {
                val grantedPermissions = c_2.getSortedPersistedUriPermissions(context).joinToString(transform = { it.toString() })
                val document = safHelper.getDocument(context, outfile)
                IOException(
                    "Could not create out stream for $outfile, perm path: ${document?.path}, granted perms: [$grantedPermissions], ext paths: [${c_2.getExternalStorageRoots(context).joinToString()}]",
                    openError
                )
            } catch (e: Throwable) {
                openError
            }
            throw Exception(openError?.message ?: context.getString(R.string.error_could_not_open_output), cause)
        }

        outStream = output
        outputUri = output.uri
        try {
            c_2.getPathFromUri(context, output.uri)
        } catch (e: Throwable) {
            Logger.warn("$displayName")
        }
        checkCancelled(this)
        sourceUrl = streamUrl

        output.use {
            val (segments, durations, keys) = parsePlaylist(streamUrl)

            // Start over when the playlist changed or nothing was written yet
            if (segmentCount > 0 && (segmentCount != segments.size || output.length() == 0L)) {
                lastSegmentIndex = -1
                outputPosition = 0L
                downloadedBytes = 0L
                Logger.info("${segments.size}")
            }
            segmentCount = segments.size

            val startIndex = segmentIndexAt(durations, startPosition)
            var endIndex = segmentIndexAt(durations, endPosition)
            // Clamped into the segment range; with an empty playlist, size - 1 is -1, so max(0,
            // -1) gives 0.
            val firstIndex = maxOf(0, minOf(startIndex, segments.size - 1))
            // An end index of zero or less means download to the last segment: with 10 segments it
            // becomes 9.
            if (endIndex <= 0) {
                endIndex = segments.size - 1
            }
            endIndex = minOf(segments.size - 1, endIndex)
            // Resumes after the last written segment when that lies inside the range:
            // lastSegmentIndex 4 with firstIndex 2 starts at 5.
            val fromIndex = if (lastSegmentIndex >= firstIndex) {
                lastSegmentIndex + 1
            } else if (firstIndex >= 0) {
                firstIndex
            } else {
                0
            }

            // Segments are fetched in batches of up to three in parallel
            for (index in fromIndex..endIndex step 3) {
                checkCancelled(this)
                val results = ArrayList<Pair<*, *>?>()
                var batchSize = 1
                val startTime = System.currentTimeMillis()

                // A null here leaves that slot unstarted, so the final batch can hold fewer than
                // three downloads.
                val first = getOrNullUpTo(segments, index, endIndex)?.let { segmentUrl ->
                    val key = keys.getOrNull(index) ?: SegmentKey.NONE
                    async { downloadSegment(segmentUrl, index, tmpDirectory, key) }
                }
                val second = getOrNullUpTo(segments, index + 1, endIndex)?.let { segmentUrl ->
                    val key = keys.getOrNull(index + 1) ?: SegmentKey.NONE
                    async { downloadSegment(segmentUrl, index + 1, tmpDirectory, key) }
                }
                val third = getOrNullUpTo(segments, index + 2, endIndex)?.let { segmentUrl ->
                    val key = keys.getOrNull(index + 2) ?: SegmentKey.NONE
                    async { downloadSegment(segmentUrl, index + 2, tmpDirectory, key) }
                }

                // Awaited in slot order, so results always has three entries in segment order,
                // with null for slots that were not started.
                results.add(first?.await())
                results.add(second?.await())
                results.add(third?.await())
                val elapsed = System.currentTimeMillis() - startTime

                checkCancelled(this)
                val written = writeSegments(results, output, outputPosition)
                // batchSize ends as the last non-null slot: if only the first two slots hold
                // results it is 2, and lastSegmentIndex becomes index + 1.
                if (results.getOrNull(0) != null) {
                    batchSize = 1
                }
                if (results.getOrNull(1) != null) {
                    batchSize = 2
                }
                if (results.getOrNull(2) != null) {
                    batchSize = 3
                }

                downloadedBytes += written
                lastSegmentIndex = index + batchSize - 1
                outputPosition = output.position()

                // Estimate the total size when unknown or already exceeded
                val total = totalBytes
                if (total == 0L || downloadedBytes >= total) {
                    if (bitrate <= 0L) {
                        // Scales this batch's average segment size to the whole range: range 0..99
                        // and 6,000,000 bytes from 3 segments gives 100 * 6,000,000 / 3 =
                        // 200,000,000. Only ever raised, never lowered.
                        val estimate = (endIndex - firstIndex + 1) * written / batchSize
                        if (estimate > total) {
                            totalBytes = estimate
                        }
                    } else {
                        // Sums the durations of the selected segments, multiplies by bitrate and
                        // divides by 8 to turn bits into bytes.
                        totalBytes = (durations.subList(firstIndex, minOf(endIndex + 1, segmentCount)).sum() * bitrate / 8).toLong()
                    }
                }

                // Bytes per second for this batch: 2,000,000 bytes in 500 ms gives 4,000,000.
                val speed = if (elapsed > 0L) (written / (elapsed * 0.001f)).toLong() else 0L
                // The fraction counts segments done in the selected range: firstIndex 0, endIndex
                // 9 and lastSegmentIndex 4 give 5 / 10 = 0.5.
                notifyProgress(
                    if (segmentCount > 0) (lastSegmentIndex - firstIndex + 1.0f) / (endIndex - firstIndex + 1.0f) else 0.0f,
                    speed,
                    downloadedBytes,
                    totalBytes,
                    lastSegmentIndex,
                    segmentCount,
                    outputPosition
                )
            }

            val downloaded = downloadedBytes
            // The final total is set to the bytes actually written, so the last report shows
            // downloaded equal to total.
            totalBytes = downloaded
            notifyProgress(1.0f, 0L, downloaded, downloaded, lastSegmentIndex, segmentCount, outputPosition)
            // The status update is made while holding the lock on the status object.
            synchronized(status) {
                status = DownloadStatus.COMPLETED
            }
        }
        outfile
    } finally {
        release()
        // The temp folder is removed after release() on both success and failure.
        tmpDirectory?.let { safHelper.delete(context, it) }
    }
}
