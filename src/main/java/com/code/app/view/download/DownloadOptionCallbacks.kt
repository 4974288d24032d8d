/*
 * Holds small callback objects for the download list. A coroutine body retries or resumes the
 * download in a row. A string transform and a no-op action are each kept as one shared instance. A
 * media-scan listener posts a message once the scan ends.
 */
package com.code.app.view.download

import action.ResumeAction
import action.RetryAction
import android.media.MediaScannerConnection
import android.net.Uri
import com.code.app.R
import com.code.app.downloader.model.DownloadStatus
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The options menu's download action on row position: a failed or cancelled download is retried, another resumed. */
class DownloadActionCoroutine(private val fragment: DownloadListFragment, private val position: Int, private val state: Any?) :
    Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * Reads the row at position when the body runs, not when it was created. A missing adapter or
     * a row that is not a DownloadItem ends it without dispatching. It returns Unit at once and
     * never suspends.
     */
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        val item = fragment.adapter?.getItemAt(position) as? DownloadItem ?: return Unit
        val id = item.update.downloadId
        val status = item.update.status
        fragment.viewModel.downloader.dispatch(if (status == DownloadStatus.ERROR || status == DownloadStatus.CANCELLED) RetryAction(id) else ResumeAction(id))
        return Unit
    }
}

/** The hashtag join's transform: each tag as it is. */
class HashtagTransform : (String) -> CharSequence {
    override fun invoke(tag: String): CharSequence = tag

    companion object {
        @JvmField
        val INSTANCE = HashtagTransform()
    }
}

/** The wallpaper dialog's button: nothing more to do. */
class ImageLoadCallback : () -> Unit {
    override fun invoke() {}

    companion object {
        @JvmField
        val INSTANCE = ImageLoadCallback()
    }
}

/** The gallery has indexed the file again: says so on the list. */
class ResyncCallback(private val fragment: DownloadListFragment) : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        // The scan can end after the fragment has left its host; the context check keeps getString
        // from running then. postValue works from whatever thread the scanner calls back on.
        if (fragment.context != null) fragment.viewModel.message.postValue(fragment.getString(R.string.download_resynced))
    }
}
