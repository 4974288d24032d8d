/*
 * Types for passing download events around: a controller that receives updates on its own scope, a
 * builder of the suspend block that delivers one update, and callbacks for file probes and
 * renames.
 */
package com.code.app.downloader

import android.net.Uri
import com.code.app.downloader.model.DownloadUpdate
import kotlinx.coroutines.CoroutineScope

/** Receives download updates on its own scope. */
interface DownloadUpdateController {
    val scope: CoroutineScope
    fun onDownloadUpdate(update: DownloadUpdate, error: Throwable?)
}

/** A registration in DownloadManager2.listeners. */
class DownloadUpdateListener(val controller: DownloadUpdateController)

/**
 * The returned block passes the given error when it is non-null, and otherwise the update's own
 * error; it does nothing until a caller runs it.
 */
fun DispatchUpdateTask(controller: DownloadUpdateController, update: DownloadUpdate, error: Throwable?): suspend CoroutineScope.() -> Unit =
    { controller.onDownloadUpdate(update, error ?: update.error) }

/** A probed file's name, MIME type and size (-1 unknown), or the probe's error. */
fun interface FileDownloadCallback {
    fun onFileInfo(fileUid: String, fileName: String, mimeType: String, size: Long, error: Throwable?)
}

/** The outcome of a rename: the renamed update, or the error. */
fun interface RenameCallback {
    fun onRenamed(update: DownloadUpdate, error: Throwable?)
}

class ScanCompletedListener : android.media.MediaScannerConnection.OnScanCompletedListener {
    /**
     * Ignores the path and uri of each finished scan.
     */
    override fun onScanCompleted(path: String?, uri: Uri?) {}
}
