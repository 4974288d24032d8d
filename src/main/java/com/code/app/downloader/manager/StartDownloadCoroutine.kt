/*
 * Turns a DownloadData into a queued download. It first picks the target path: either the caller's
 * downloadFolder with its last segment replaced by a file name, or a default folder of the form
 * downloads/appName/group. It then marks the update ADDED and adds it to manager.downloadQueue.
 * HLS streams go to the HLS manager at that point. Other downloads get a unique file name and a
 * SAF uri, and the request is enqueued through getFetch(). A missing folder or uri sets
 * downloadUpdate.error, posts ERROR and returns early.
 */
package com.code.app.downloader.manager

import android.net.Uri
import android.os.Environment
import com.code.app.downloader.DownloaderUtils
import com.code.app.downloader.R
import com.code.app.downloader.model.DownloadData
import com.code.app.downloader.model.DownloadStatus
import com.code.app.downloader.model.DownloadUpdate
import com.code.app.safhelper.SafSingleton
import java.io.File
import java.io.IOException
import java.util.LinkedHashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun StartDownloadCoroutine(
    manager: DownloadManager2,
    downloadData: DownloadData,
    remoteFileName: String,
    downloadUpdate: DownloadUpdate,
    remoteMimeType: String
) {
    val sam = SafSingleton.instance.getStorageAccess(manager.context)
    // folderName is the last path segment of downloadFolder, or null when downloadFolder is empty.
    // For example, /sdcard/Movies/clip gives clip.
    var folderName = downloadData.downloadFolder.takeIf { it.isNotEmpty() }?.let { path ->
        File(path).name
    }

    // Use existing or remote filename
    var fileName = folderName?.takeIf { it.isNotEmpty() }?.let { name ->
        File(name).takeIf { it.extension.isEmpty() }?.let { f ->
            // No extension, append the remote file extension
            val fileExt = ".${DownloaderUtils.getFileExtension(remoteFileName)}"
            // Example: name clip and an extension of mp4 from remoteFileName give clip.mp4. The
            // extension is appended only to a name with no extension, and a name that already
            // carries an extension is used unsanitized.
            val sanitizedName = DownloaderUtils.sanitizeFileName(name)
            // The check searches the whole name, so a name that contains .mp4 anywhere is left
            // unchanged.
            if (sanitizedName.indexOf(fileExt) == -1) {
                sanitizedName + fileExt
            } else {
                sanitizedName
            }
        } ?: name
    } ?: remoteFileName

    // Modify download folder if folder name is already available
    var downloadPath = folderName?.let {
        // The last segment is swapped for fileName, e.g. /sdcard/Movies/clip becomes
        // /sdcard/Movies/clip.mp4 when an extension was appended.
        downloadData.downloadFolder.substringBeforeLast(folderName) + fileName
    } ?: ""

    // Install default download folder
    if (downloadPath.isEmpty()) {
        // Sanitize folder name
        var groupFolder: String? = null
        // A group subfolder is added only when the group title is non-empty, and the title is
        // sanitized first so it is a valid folder name.
        if (!downloadUpdate.downloadGroupTitle.isNullOrEmpty()) {
            groupFolder = DownloaderUtils.sanitizeFileName(downloadUpdate.downloadGroupTitle!!)
        }

        // Get public download folder
        var downloadFolder = manager.downloadConfig.downloadFolder
        // When the configured folder is empty, the public Downloads directory is used if it
        // exists. Otherwise the app's external Downloads directory is used, and if that is null,
        // the external storage root.
        if (downloadFolder.isEmpty()) {
            val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).let { dir ->
                if (dir.exists()) {
                    dir
                } else {
                    manager.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: Environment.getExternalStorageDirectory()
                }
            }
            downloadFolder = folder.absolutePath
        }

        // App directory
        val nameId = try {
            // getIdentifier returns 0 when no app_name string exists, and an exception also yields
            // 0. Either way the app name becomes "Downloader".
            manager.context.packageName.let { pack ->
                manager.context.resources.getIdentifier("app_name", "string", pack)
            }
        } catch (e: Exception) {
            g7.e_2.z()
            0
        }
        val appName = (if (nameId != 0) manager.context.getString(nameId) else null) ?: "Downloader"

        // Sub group folder
        // Final directory format: Downloads/appName/groupName
        val folder = groupFolder?.let { File(File(downloadFolder, appName), it) } ?: File(
            downloadFolder,
            appName
        )

        // Creation and the existence check run on the IO dispatcher. Only the check decides the
        // outcome, so a creation that silently fails still ends in ERROR.
        withContext(Dispatchers.IO) {
            createFolderIfMissing(sam, folder, manager)
        }
        val folderCreated = withContext(Dispatchers.IO) {
            folderExists(sam, folder)
        }
        if (!folderCreated) {
            // Return error, create folders not allowed
            downloadUpdate.error = Exception(manager.context.getString(R.string.error_cannot_create_download_folder))
            DownloadManager2.updateStatus(manager, DownloadStatus.ERROR, downloadUpdate)
            return
        }

        downloadPath = File(folder, fileName).getAbsolutePath()
    }

    // Verify path
    val saveFile = Ref.ObjectRef<File>()
    saveFile.element = File(downloadPath)
    val finalFileName = Ref.ObjectRef<String>()
    finalFileName.element = fileName
    // Update download update
    downloadUpdate.status = DownloadStatus.ADDED
    downloadUpdate.downloadTitle = finalFileName.element
    downloadUpdate.downloadFilePath = saveFile.element!!.absolutePath
    if (downloadUpdate.downloadMimeType.isNullOrEmpty()) {
        // Use probed mime type
        downloadUpdate.downloadMimeType = remoteMimeType
    }
    manager.downloadQueue.add(downloadUpdate)
    DownloadManager2.updateStatus(manager, DownloadStatus.ADDED, downloadUpdate)

    // Check if m3u8 stream
    if (DownloadManager2.isM3u8Url(downloadUpdate.downloadUrl, finalFileName.element, downloadUpdate.downloadMimeType ?: remoteMimeType)) {
        // Use hls downloader
        manager.getHlsManager().download(downloadUpdate) { update, d, s, e ->
            DownloadManager2.updateProgress(manager, update, d, s, e)
        }
        return
    }

    // Verify file does not exist
    withContext(Dispatchers.IO) {
        // This may rename the target, for example when the file already exists, so the title and
        // path are copied again below.
        UniqueFileNameCoroutine(sam, saveFile, finalFileName)
    }

    // Update changed filename
    downloadUpdate.downloadTitle = finalFileName.element
    downloadUpdate.downloadFilePath = saveFile.element!!.absolutePath
    downloadData.downloadTitle = finalFileName.element
    downloadData.downloadFilePath = saveFile.element!!.absolutePath
    downloadData.isVideo = downloadUpdate.isVideo
    downloadData.isImage = downloadUpdate.isImage
    if (downloadData.downloadMimeType.isNullOrEmpty()) {
        // Use probed mime type
        downloadData.downloadMimeType = remoteMimeType
    }

    // Create file uri
    var saveUri: Uri? = null
    var exception: Throwable? = null
    // Any Throwable from resolving the uri, including the failed casts, is kept as the cause, and
    // saveUri stays null.
    try {
        // Resolve SAF uri
        saveUri = withContext(Dispatchers.IO) {
            ResolveSafUriCoroutine(manager, saveFile.element!!)
        }
    } catch (e: Throwable) {
        exception = e
    }
    if (saveUri == null) {
        // Return error
        try {
            val grantedPermissions = com.bumptech.glide.c_2.getSortedPersistedUriPermissions(manager.context)
            val perms = grantedPermissions.joinToString(", ") { uri -> uri.toString() }
            val absFilePath = saveFile.element!!.absolutePath
            val storageInfo = sam.getStorageInfo(
                manager.context, saveFile.element!!.absolutePath
            )
            val filePath = storageInfo?.path.toString()
            val externalRoots = com.bumptech.glide.c_2.getExternalStorageRoots(manager.context)
            val out = externalRoots.joinToString(", ") { storageVolume ->
                storageVolume.toString()
            }
            val msg = "Could not create file uri for $absFilePath, perm path: $filePath, granted perms: [$perms], ext paths: [$out]"
            exception = IOException(msg, exception)
        } catch (e: Throwable) {
            // Diagnostics are best effort, keep the original cause
        }
        downloadUpdate.error = Exception(manager.context.getString(R.string.error_could_not_create_file_path), exception)
        DownloadManager2.updateStatus(manager, DownloadStatus.ERROR, downloadUpdate)
        return
    }

    // Path returned by uri
    val uriPath = com.bumptech.glide.c_2.getPathFromUri(manager.context, saveUri)
    // When the uri maps to a different path, downloadData and the update record the uri's path
    // instead of the created one.
    if (!uriPath.isNullOrEmpty() && saveFile.element!!.absolutePath != uriPath) {
        // Use uri path instead of created path
        downloadData.downloadFilePath = uriPath
        downloadUpdate.downloadFilePath = uriPath
    }

    // Enqueue a request to download a file.
    val requestBuilder = B9.m_2(downloadData.downloadUrl, saveUri.toString())
        .apply {
            w(B9.j.HIGH)
            v(
                if (manager.downloadConfig.isWifiOnly) {
                    B9.i_2.WIFI_ONLY
                } else {
                    B9.i_2.ALL
                }
            )
            s(
                H9.r_2(LinkedHashMap<String, String>())
                    .apply {
                        n("data_uid", downloadData.downloadUid)
                        downloadData.downloadTitle?.let {
                            n("data_title", it)
                        }
                        downloadData.downloadMimeType?.let {
                            n("data_mime_type", it)
                        }
                        downloadData.downloadThumb?.let {
                            n("data_thumb", it)
                        }
                        downloadData.downloadGroupUid?.let {
                            n("data_group_uid", it)
                        }
                        downloadData.downloadGroupTitle?.let {
                            n("data_group_title", it)
                        }
                        downloadData.metadata?.let {
                            n("data_metadata", it)
                        }
                        downloadData.downloadOriginalUrl?.let {
                            n("data_original_url", it)
                        }

                        n("data_file_folder_path", downloadData.downloadFolder)
                        l("data_is_image", downloadData.isImage)
                        l("data_is_video", downloadData.isVideo)
                        m(downloadData.createdAt.time)
                    }
            )
        }
        .also {
            // Any extras on downloadData are applied after the request has been built, one call
            // per entry.
            downloadData.extras?.forEach { (p, u) ->
                it.c(p, u)
            }
        }
    downloadUpdate.downloadId = requestBuilder.z()
    // The stored uri is the SAF uri, not the path derived from it.
    downloadUpdate.downloadUri = saveUri

    manager.getFetch().c(
        requestBuilder,
        EnqueueCallback(manager, downloadUpdate),
        EnqueueCallback(manager, 3, downloadUpdate)
    )
}
