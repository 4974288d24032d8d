/*
 * Downloads one segment on the IO dispatcher through SegmentDownloadCoroutine. It passes the byte
 * range's length and offset, the temp directory, the index shifted by one, the URL and the
 * downloader.
 */
package com.code.app.downloader.hls

import java.io.File
import java.net.URL
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import playlist.ByteRange

class NextSegmentFetchJob(
    val downloader: HlsDownloader,
    private val segmentUrl: URL,
    private val index: Int,
    private val tempDirRef: Ref.ObjectRef<File>,
    private val range: ByteRange
) {
    suspend fun fetch(): Any? {
        val nextIndex = index + 1
        // The ref is read when fetch runs, so a directory stored in the shared ref after
        // construction is used.
        val dir = tempDirRef.element
        return withContext(
            Dispatchers.IO,
            SegmentDownloadCoroutine(range.length, range.offset, dir, nextIndex, segmentUrl, downloader)
        )
    }
}
