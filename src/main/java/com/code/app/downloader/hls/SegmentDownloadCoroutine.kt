/*
 * Downloads one segment, or a byte range of it, to a file in outputDir and returns the byte count
 * with that file. Each attempt opens an HttpURLConnection, adds it to the downloader's
 * activeConnections and checks for cancellation between steps. A failure is retried after a
 * two-second delay unless the status is CANCELLED or three retries are already used.
 */
package com.code.app.downloader.hls

import app.logger.LoggerHolder
import com.code.app.downloader.DownloaderUtils
import com.code.app.downloader.model.DownloadStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import okio.buffer
import okio.sink
import okio.source
import java.io.File
import java.io.FileOutputStream
import java.math.BigInteger
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

internal suspend fun HlsDownloader.segmentDownload(
    rangeLen: Int,
    rangeStart: Int,
    outputDir: File,
    index: Int,
    url: URL,
    scope: CoroutineScope
): Pair<Long, File> {
    // Example: rangeStart 100 and rangeLen 50 give "100-149", sent as "bytes=100-149". A rangeLen
    // of 0 or less asks for the whole resource and leaves the name without a range part.
    val range = if (rangeLen > 0) "$rangeStart-${rangeLen + rangeStart - 1}" else ""
    val nameSuffix = if (range.isNotEmpty()) "${range}_" else ""
    val outName = File(url.file).name

    var outputFile = File(outputDir, "seg_${System.nanoTime()}_${index}_$nameSuffix$outName")
    // When the full path would reach 255 characters, the name is rebuilt from a 32-digit MD5 hex
    // of the URL's base name. This form has no nanoTime, so it depends on index and range to
    // differ.
    if (outputFile.absolutePath.length >= 255) {
        val file = File(url.file)
        val ext = file.extension
        val name = file.nameWithoutExtension

        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(name.toByteArray())
        val hash = BigInteger(1, digest).toString(16).padStart(32, '0')
        outputFile = File(outputDir, "seg_${index}_${nameSuffix}$hash.$ext")
    }

    var attempt = 0
    while (true) {
        checkCancelled(scope)
        var connection: HttpURLConnection? = null
        try {
            val conn = url.openConnection() as HttpURLConnection
            connection = conn
            activeConnections.add(conn)

            checkCancelled(scope)

            conn.setRequestProperty("User-Agent", DownloaderUtils.getUserAgent(context))
            if (range.isNotEmpty()) {
                conn.setRequestProperty("Range", "bytes=$range")
            }

            conn.connect()
            checkCancelled(scope)

            val totalFileSize: Long
            conn.inputStream.source().buffer().use { input ->
                checkCancelled(scope)
                FileOutputStream(outputFile).sink().buffer().use { output ->
                    totalFileSize = output.writeAll(input)
                    output.flush()
                }
            }
            activeConnections.remove(conn)

            return Pair(totalFileSize, outputFile)
        } catch (e: Exception) {
            // The failed attempt's connection is closed before a retry or the rethrow.
            connection?.disconnect()
            // Attempts 0 to 2 are retried, so at most four attempts are made, and a cancelled
            // status rethrows at once.
            if (status == DownloadStatus.CANCELLED || attempt >= 3) {
                LoggerHolder.logger.error()
                throw e
            }
            attempt++
            delay(2000)
        } finally {
            // This removal runs on every exit, including cancellation and the successful return.
            connection?.let { activeConnections.remove(it) }
        }
    }
}
