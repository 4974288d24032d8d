/*
 * Turns URLs and server headers into legal file names that do not overwrite existing files, and
 * supplies the user agent for requests.
 */
package com.code.app.downloader

import android.content.Context
import android.webkit.URLUtil
import java.io.File

object DownloaderUtils {
    /** The system's HTTP agent, or the app's name and version when the system gives none. */
    fun getUserAgent(context: Context): String =
        System.getProperty("http.agent")?.takeIf { it.isNotEmpty() } ?: "${context.packageName}/1.0"

    /**
     * Returns the text after the last dot of the name, or empty when there is none; "a.tar.gz"
     * gives "gz".
     */
    fun getFileExtension(fileName: String): String = File(fileName).extension

    /** Characters that file systems refuse become "_". */
    fun sanitizeFileName(name: String): String = name.replace(Regex("[\\\\/:*?\"<>|\\x00-\\x1f]"), "_").trim()

    /** "/a/clip.mp4" becomes "/a/clip (1).mp4", then "(2)" and so on while the path exists. */
    fun makeUniquePath(path: String): String {
        val file = File(path)
        var index = 1
        var candidate = file
        while (candidate.exists()) {
            // A name without an extension gets no dot, so "README" becomes "README (1)".
            val ext = if (file.extension.isEmpty()) "" else ".${file.extension}"
            // Each candidate is built from the original name, so the counters never stack into
            // "clip (1) (2)".
            candidate = File(file.parentFile, "${file.nameWithoutExtension} (${index++})$ext")
        }
        return candidate.absolutePath
    }

    fun guessFileName(url: String, contentDisposition: String?, mimeType: String?): String =
        sanitizeFileName(URLUtil.guessFileName(url, contentDisposition, mimeType))

    /**
     * A shorthand in which the header and the type are optional and default to null.
     */
    fun getFileName(url: String, contentDisposition: String? = null, mimeType: String? = null): String =
        guessFileName(url, contentDisposition, mimeType)
}
