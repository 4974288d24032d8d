/*
 * Appends downloaded segment files to the output stream after setting its offset to filePos, and
 * returns the sum of the lengths paired with them. Cancellation is checked between steps and
 * before each segment, so an abort can leave earlier segments already written.
 */
package com.code.app.downloader.hls

import com.code.app.safhelper.utils.UriFileOutputStream
import java.io.File
import kotlinx.coroutines.CoroutineScope
import okio.buffer
import okio.sink
import okio.source

class SegmentMergeJob(
    val downloader: HlsDownloader,
    private val outStream: UriFileOutputStream,
    private val filePos: Long,
    private val segmentFiles: List<Pair<Long, File?>?>
) {
    fun run(scope: CoroutineScope): Long {
        HlsDownloader.checkCancelled(downloader, scope)
        val stream = outStream
        stream.offset = filePos

        HlsDownloader.checkCancelled(downloader, scope)
        val bufferedSink = stream.sink().buffer()

        HlsDownloader.checkCancelled(downloader, scope)
        var totalWritten = 0L

        for (pair in segmentFiles) {
            HlsDownloader.checkCancelled(downloader, scope)
            val file = pair?.second
            if (file != null) {
                val source = file.source().buffer()
                source.use {
                    HlsDownloader.checkCancelled(downloader, scope)
                    bufferedSink.writeAll(it)
                    // Flushing after each segment pushes its bytes out before the next file opens.
                    // The use block closes each source even if writeAll throws.
                    bufferedSink.flush()
                }
            }
            // The total adds each pair's first value, not the bytes copied. A pair with a null
            // file still counts its number, and a null pair adds 0.
            totalWritten += (pair?.first ?: 0L)
        }

        HlsDownloader.checkCancelled(downloader, scope)
        bufferedSink.flush()

        // Hand the merged segment files back to the storage helper
        for (pair in segmentFiles) {
            val file: File? = pair?.second
            if (file != null) {
                HlsDownloader.getFileHelper(downloader).hasFileAccessByFile(downloader.context, file)
            }
        }

        return totalWritten
    }
}
