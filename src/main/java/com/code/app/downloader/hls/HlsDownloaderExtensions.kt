/*
 * Every function here only forwards: to HlsDownloader's static helpers with the downloader as
 * first argument, to its fields, or to SegmentFetchJob. Apart from the playlist reset and the
 * casts, they add no logic of their own.
 */
package com.code.app.downloader.hls

import com.code.app.safhelper.StorageAccessApi
import com.code.app.safhelper.utils.UriFileOutputStream
import java.io.File
import java.net.URL
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import playlist.SegmentKey

// Names the download coroutines use for HlsDownloader's members.

val HlsDownloader.safHelper: StorageAccessApi get() = HlsDownloader.getFileHelper(this)

fun HlsDownloader.checkCancelled(scope: CoroutineScope) = HlsDownloader.checkCancelled(this, scope)

/** Reads and parses the media playlist: segment URLs, their durations and their byte ranges. */
fun HlsDownloader.parsePlaylist(url: URL): Triple<List<URL>, List<Float>, List<SegmentKey>> {
    // Clearing first drops lines left from an earlier read before the playlist is read again.
    playlistLines.clear()
    HlsDownloader.readPlaylist(this, url)
    val playlist = HlsDownloader.parsePlaylist(this, url)
    return Triple(playlist.segments, playlist.durations, playlist.byteRanges)
}

fun HlsDownloader.segmentIndexAt(durations: List<Float>, timeMs: Long): Int =
    HlsDownloader.findSegmentIndex(this, durations, timeMs)

suspend fun HlsDownloader.downloadSegment(url: URL, index: Int, directory: File?, key: SegmentKey): Pair<*, *>? {
    // The directory is passed in a Ref.ObjectRef holder, the form that SegmentFetchJob's
    // constructor takes.
    val dir = Ref.ObjectRef<File>().apply { element = directory }
    // fetch's result is cast, so a result that is not a Pair throws ClassCastException; null
    // passes through.
    return SegmentFetchJob(this, url, index, dir, key).fetch() as Pair<*, *>?
}

/**
 * The unchecked cast is not verified at runtime; an element of the wrong type fails only when
 * mergeSegments reads it.
 */
@Suppress("UNCHECKED_CAST")
suspend fun HlsDownloader.writeSegments(results: ArrayList<Pair<*, *>?>, output: UriFileOutputStream, position: Long): Long =
    HlsDownloader.mergeSegments(this, results as ArrayList<Pair<Long, File?>?>, output, position)

fun HlsDownloader.notifyProgress(progress: Float, speed: Long, downloaded: Long, total: Long, lastIndex: Int, count: Int, position: Long) {
    // Does nothing when no progressCallback is set.
    progressCallback?.invoke(progress, speed, downloaded, total, lastIndex, count, position)
}

fun HlsDownloader.release() = cleanUp(this)

fun UriFileOutputStream.length(): Long = inputSize

fun UriFileOutputStream.position(): Long = getOffset()

/** The segment download of one fetch job, run as the block of withContext. */
class SegmentDownloadCoroutine(
    private val rangeLength: Int,
    private val rangeStart: Int,
    private val directory: File,
    private val index: Int,
    private val url: URL,
    private val downloader: HlsDownloader
) : suspend (CoroutineScope) -> Pair<Long, File> {
    // Lets segmentDownload run as the block of withContext, using the scope that the block
    // receives.
    override suspend fun invoke(scope: CoroutineScope) =
        downloader.segmentDownload(rangeLength, rangeStart, directory, index, url, scope)
}
