/*
 * Holds download requests. EnqueueRequest carries a link row to add, and FetchInfoRequest turns a
 * link's response headers into a FileInfo, expanding an HLS master playlist into variant children.
 */
package requests

import com.code.app.downloader.model.DownloadData
import com.code.app.downloader.model.FileInfo
import android.content.Context
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import app.pinterest.mapper.WebViewResultMapper
import com.code.data.datastore.HlsResolver
import com.code.data.scrapper.ContentParser
import com.code.domain.app.model.MediaFile
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/** Adds a download built from a link row (DownloadData.fromUpdate). */
class EnqueueRequest {
    var data: DownloadData? = null
}

/**
 * Looks up a direct link's name, size and type from its response headers: a HEAD request, or a
 * one-byte ranged GET where the server refuses HEAD. key is the row's mediaId, or its URL. An HLS
 * master playlist also gets its variants as children and its preferred variant, built by variantRow.
 */
class FetchInfoRequest(val url: String, val key: String, val variantRow: ((MediaFile) -> FileInfo)? = null) {
    /**
     * When neither request succeeds, the info returns early with an empty name and zero length,
     * and mediaId and isInfoFetched stay unset.
     */
    fun resolve(client: OkHttpClient, context: Context): FileInfo {
        val info = FileInfo(url, "", 0L)
        val response = head(client) ?: return info
        response.use {
            // "application/vnd.apple.mpegurl; charset=utf-8" becomes
            // "application/vnd.apple.mpegurl"; an empty type reaches guessFileName as null.
            val type = it.header("Content-Type")?.substringBefore(';')?.trim().orEmpty()
            val disposition = it.header("Content-Disposition")
            info.fileName = URLUtil.guessFileName(url, disposition, type.ifEmpty { null })
            // Content-Range is read first because a ranged GET's Content-Length is 1: "bytes
            // 0-0/52428800" gives 52428800.
            info.length = it.header("Content-Range")?.substringAfterLast('/')?.toLongOrNull()
                ?: it.header("Content-Length")?.toLongOrNull() ?: 0L
            // With no type header the extension decides: "clip.mp4" gives video/mp4, and an
            // unknown or missing extension gives an empty type.
            info.mimeType = type.ifEmpty {
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(info.fileName.orEmpty().substringAfterLast('.', "")) ?: ""
            }
        }
        info.mediaId = key
        if (variantRow != null && (info.mimeType.orEmpty().contains("mpegurl", true) || info.fileName.endsWith(".m3u8"))) {
            // Runs only when variantRow is set. A parse failure is swallowed and the info stays a
            // plain file, and only a master playlist gets children.
            runCatching { HlsResolver.parseHlsPlaylist(context, url, null, ContentParser()) }.getOrNull()
                ?.takeIf { it.first }?.let { master ->
                    info.isMasterFile = true
                    // Built as one file so that the preferred resolution picks the variant (buildFileInfo's index)
                    val built = variantRow(WebViewResultMapper.toMediaFile(master.second))
                    info.children = built.children
                    info.selectedIndex = built.selectedIndex
                }
        }
        info.isInfoFetched = true
        return info
    }

    private fun head(client: OkHttpClient): Response? = try {
        val response = client.newCall(Request.Builder().url(url).head().build()).execute()
        // A refused HEAD is closed before the ranged GET, a refused GET is closed too, and any
        // exception gives null.
        if (response.isSuccessful) response else {
            response.close()
            val ranged = client.newCall(Request.Builder().url(url).header("Range", "bytes=0-0").build()).execute()
            if (ranged.isSuccessful) ranged else null.also { ranged.close() }
        }
    } catch (e: Exception) {
        null
    }
}
