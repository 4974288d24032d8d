/*
 * Downloads one segment on the IO dispatcher through SegmentDownloadCoroutine. It passes the byte
 * range's length and offset, the temp directory, the unchanged index, the URL and the downloader.
 */
package com.code.app.downloader.hls

import java.io.File
import java.net.URL
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import playlist.ByteRange

class SegmentFetchJob(
    val downloader: HlsDownloader,
    private val segmentUrl: URL,
    private val index: Int,
    private val tempDirRef: Ref.ObjectRef<File>,
    private val range: ByteRange
) {
    suspend fun fetch(): Any? {
        // The ref is read at fetch time, not at construction.
        val dir = tempDirRef.element
        return withContext(
            Dispatchers.IO,
            SegmentDownloadCoroutine(range.length, range.offset, dir, index, segmentUrl, downloader)
        )
    }
}
