/*
 * Parses a JSON settings file with Gson. Any read or parse error becomes null, and an empty file
 * also makes Gson return null; both give a default DownloadConfig().
 */
package config

import com.google.gson.Gson
import java.io.File

object DownloadConfigReader {
    /** The settings in file; defaults when it is missing or unreadable. */
    fun read(file: File): DownloadConfig =
        runCatching { Gson().fromJson(file.readText(), DownloadConfig::class.java) }.getOrNull() ?: DownloadConfig()
}
