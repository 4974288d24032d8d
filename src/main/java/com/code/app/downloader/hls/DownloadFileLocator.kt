/*
 * Builds the path of one download's file and passes it to the shared storage helper, returning
 * whatever hasFileAccessByFile returns.
 */
package com.code.app.downloader.hls

import android.os.Environment
import com.code.app.downloader.R
import com.code.app.safhelper.SafSingleton
import java.io.File

class DownloadFileLocator(manager: HlsDownloadManager, downloadId: Int) {

    private val downloadManager: HlsDownloadManager
    private val downloadId: Int

    init {
        this.downloadManager = manager
        this.downloadId = downloadId
    }

    fun locate(): Any? {
        // If getExternalFilesDirs returns an empty array or a null first entry, a folder named by
        // the app_name string under the external storage root is used instead.
        val external = downloadManager.context.getExternalFilesDirs("downloads").firstOrNull() ?: File(Environment.getExternalStorageDirectory(), downloadManager.context.getString(R.string.app_name))
        val downloadFile = File(external, "file_" + downloadId)
        return SafSingleton.instance.getStorageAccess(downloadManager.context).hasFileAccessByFile(downloadManager.context, downloadFile)
    }
}
