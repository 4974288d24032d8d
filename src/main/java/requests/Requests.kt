package requests

import com.code.app.downloader.model.DownloadData
import com.code.app.downloader.model.FileInfo
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/** Adds a download built from a link row (DownloadData.fromUpdate). */
class EnqueueRequest {
    var data: DownloadData? = null
}

/**
 * Looks up a direct link's name, size and type from its response headers: a HEAD request, or a
 * one-byte ranged GET where the server refuses HEAD. key is the row's mediaId, or its URL.
 */
class FetchInfoRequest(val url: String, val key: String) {
    fun resolve(client: OkHttpClient): FileInfo {
        val info = FileInfo(url, "", 0L)
        val response = head(client) ?: return info
        response.use {
            val type = it.header("Content-Type")?.substringBefore(';')?.trim().orEmpty()
            val disposition = it.header("Content-Disposition")
            info.fileName = URLUtil.guessFileName(url, disposition, type.ifEmpty { null })
            info.length = it.header("Content-Range")?.substringAfterLast('/')?.toLongOrNull()
                ?: it.header("Content-Length")?.toLongOrNull() ?: 0L
            info.mimeType = type.ifEmpty {
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(info.fileName.orEmpty().substringAfterLast('.', "")) ?: ""
            }
        }
        info.mediaId = key
        info.isInfoFetched = true
        return info
    }

    private fun head(client: OkHttpClient): Response? = try {
        val response = client.newCall(Request.Builder().url(url).head().build()).execute()
        if (response.isSuccessful) response else {
            response.close()
            val ranged = client.newCall(Request.Builder().url(url).header("Range", "bytes=0-0").build()).execute()
            if (ranged.isSuccessful) ranged else null.also { ranged.close() }
        }
    } catch (e: Exception) {
        null
    }
}
