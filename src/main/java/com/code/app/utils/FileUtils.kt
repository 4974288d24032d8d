/*
 * Formats byte counts for display and takes extensions from file names and URLs. Fixing a file
 * name is passed on to DownloaderUtils.
 */
package com.code.app.utils

import java.io.File
import java.text.DecimalFormat
import java.util.Locale

/**
 * Size texts of the download rows, in decimal units (1 KB = 1000 bytes).
 */
object FileUtils {
    @JvmField
    val decimalFormat = DecimalFormat("#.##")

    @JvmStatic
    fun formatSize(bytes: Long): String {
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var value = bytes.toDouble()
        var unit = 0
        // Divides by 1000 until the value is below 1000 or the unit reaches TB. For example,
        // 1536000 gives 1536 and then 1.536, shown as 1.54 MB. Past TB the number keeps growing,
        // as in 5000 TB.
        while (value >= 1000 && unit < units.size - 1) {
            value /= 1000
            unit++
        }
        // Plain byte counts and negative counts print the exact number, for example 999 B.
        return if (unit == 0) String.format(Locale.US, "%d B", bytes) else "${decimalFormat.format(value)} ${units[unit]}"
    }

    @JvmStatic
    fun formatSizeProgress(downloaded: Long, total: Long): String = "${formatSize(downloaded)} / ${formatSize(total)}"

    @JvmStatic
    fun formatLength(length: Long): String = formatSize(length)

    /** The file name's extension ("mp4"), with its dot when [includeDot] (".mp4"); "" when it has none. */
    @JvmStatic
    fun getFileExtension(path: String, includeDot: Boolean): String {
        // Only the part after the last dot counts. a.tar.gz gives gz, and a name with no dot gives
        // an empty string.
        val extension = File(path).extension
        return if (includeDot && extension.isNotEmpty()) ".$extension" else extension
    }

    /** A file name with the characters that file systems refuse replaced. */
    fun fixFileName(name: String): String = com.code.app.downloader.DownloaderUtils.sanitizeFileName(name)

    fun sanitize(name: String): String = fixFileName(name)

    fun getDefaultDownloadDir(): java.io.File =
        android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS)

    /** The extension of the URL's file name ("" when none), with a leading dot if asked. */
    fun getUrlExtension(url: String, includeDot: Boolean): String {
        val extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(url).orEmpty()
        return if (includeDot && extension.isNotEmpty()) ".$extension" else extension
    }
}
