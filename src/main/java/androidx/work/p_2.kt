/*
 * Bundles four unrelated callbacks in one class: a bridge from a coroutine to a completer's
 * future, a ListenerEvent call on a D0_2, a rescheduling step for an Uploader, and the download
 * list's popup menu handler. Each constructor fills the shared fields b, c and d with a different
 * set of types. Each interface method casts c and d back to the types stored by its matching
 * constructor, so an instance should only be used through the method that fits how it was built.
 * The menu handler picks a branch by item id and works on the fragment and item held in c and d.
 */
package androidx.work

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.Y

import com.code.app.utils.GenericFileProvider
import com.code.app.view.download.DownloadActionCoroutine
import com.code.app.view.download.DownloadItem
import com.code.app.view.download.DownloadListFragment
import com.code.app.view.download.HashtagTransform
import com.code.app.view.download.ImageLoadCallback
import com.code.app.view.download.ResyncCallback
import com.google.android.exoplayer2.D0_2
import com.google.android.exoplayer2.E0_2

import dialogs.DialogHelper
import events.ListenerEvent
import app.handlers.DispatchRunnable
import app.holder.ClipboardHelper
import io.reactivex.rxjava3.internal.operators.observable.w_2
import sync.GuardedAction
import transport.TransportContext
import ui.SnackBarUtils
import upload.Uploader

import java.io.File
import java.util.LinkedList
import java.util.regex.Pattern

import kotlinx.coroutines.Job

class p_2 : androidx.concurrent.futures.k_2, PopupMenu.OnMenuItemClickListener, ListenerEvent, GuardedAction {

    /**
     * Integer whose role depends on the constructor: it is passed to z_2.w, handed to the
     * listener, raised by one before scheduling, or given to the download coroutine.
     */
    @JvmField
    val b: Int

    /**
     * First payload, cast back by each method to CoroutineContext, E0_2, Uploader or
     * DownloadListFragment, according to the constructor that stored it.
     */
    @JvmField
    val c: Any

    /**
     * Second payload: the suspend block, the second E0_2, the TransportContext or the
     * DownloadItem.
     */
    @JvmField
    val d: Any

    /**
     * Used only by invoke, which passes both E0_2 values on to the listener.
     */
    constructor(b: Int, c: E0_2, d1: E0_2) {
        this.b = b
        this.c = c
        d = d1
    }

    /**
     * Used by attachCompleter: the context supplies both the Job and the scope, and the block runs
     * inside the launched coroutine.
     */
    constructor(c: kotlin.coroutines.CoroutineContext, b: Int, block: suspend (Any?) -> Any?) {
        this.c = c
        this.b = b
        d = block
    }

    /**
     * Used by scheduleNext.
     */
    constructor(c: Uploader, d1: TransportContext, b: Int) {
        this.c = c
        d = d1
        this.b = b
    }

    /**
     * Used by the popup menu handler; b is handed to the download coroutine.
     */
    constructor(c: DownloadListFragment, b: Int, d1: DownloadItem) {
        this.c = c
        this.b = b
        d = d1
    }

    override fun attachCompleter(completer: androidx.concurrent.futures.j): Any? {
        val context = c as kotlin.coroutines.CoroutineContext
        // The Job is null when the context carries none, and the runnable receives that null as it
        // is.
        val job = context.get(Job) as Job?
        val runnable = DispatchRunnable(job, 15)
        val directExecutor = DirectExecutor.INSTANCE
        // The listener is added only when the completer still has a future; DirectExecutor runs it
        // on whichever thread completes that future.
        val future = completer.c
        if (future != null) {
            future.addListener(runnable, directExecutor)
        }
        // s_2 wraps the block together with the completer; b and the trailing 1 go to z_2.w
        // unchanged, and its result is returned.
        return kotlinx.coroutines.z_2.w(
            kotlinx.coroutines.CoroutineScope(context), null, b,
            s_2(d as (suspend (Any?) -> Any?), completer, null), 1
        )
    }

    /**
     * Calls b on the listener with the stored int first, then calls v with the int and both E0_2
     * values.
     */
    override fun invoke(o: Any?) {
        val listener = o as D0_2
        listener.b(b)
        listener.v(b, c as E0_2, d as E0_2)
    }

    override fun scheduleNext(): Any? {
        val uploader = c as Uploader
        val transportContext = d as TransportContext
        // Schedules the same transport context again with the count raised by one, so a stored b
        // of 2 passes 3; the false is passed straight through.
        uploader.scheduler.schedule(transportContext, b + 1, false)
        return null
    }

    /**
     * Open with, Repost and Wallpaper first require isDownloadValid and an attached activity,
     * while Remove and Share hand the item straight to the fragment.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val downloadListFragment = c as DownloadListFragment
        val downloadItem = d as DownloadItem
        val itemId = item.itemId
        if (itemId == com.code.app.R.id.menuDownloadOptionDownload) {
            // Starts DownloadActionCoroutine through z_2.w, with Y.e(fragment) and the stored b.
            kotlinx.coroutines.z_2.w(
                Y.e(downloadListFragment), null, 0,
                DownloadActionCoroutine(downloadListFragment, b, null), 3
            )
        } else if (itemId == com.code.app.R.id.menuDownloadOptionOpenWith) {
            if (downloadListFragment.isDownloadValid(downloadItem)) {
                val activity = downloadListFragment.activity
                if (activity != null) {
                    val flags = GenericFileProvider.flags
                    val uri = downloadItem.download.uri
                    // Prefers the uri string and falls back to the file path; if both are null,
                    // the !! below throws NullPointerException.
                    val str = uri?.toString() ?: downloadItem.download.filePath
                    w_2.R(activity, str!!)
                }
            }
        } else if (itemId == com.code.app.R.id.menuDownloadOptionRepostApp) {
            if (downloadListFragment.isDownloadValid(downloadItem)) {
                val activity = downloadListFragment.activity
                if (activity != null) {
                    val flags = GenericFileProvider.flags
                    val uri = downloadItem.download.uri
                    val str = uri?.toString() ?: downloadItem.download.filePath
                    // Uses the same source string as Open with, but is sent with the SEND action
                    // and null for the remaining arguments.
                    w_2.Q(activity, str!!, "android.intent.action.SEND", null, null, null)
                }
            }
        } else if (itemId == com.code.app.R.id.menuDownloadOptionRemove) {
            downloadListFragment.checkStorageThenDelete(downloadItem)
        } else if (itemId == com.code.app.R.id.menuDownloadOptionShare) {
            downloadListFragment.shareDownload(downloadItem)
        } else if (itemId == com.code.app.R.id.menuDownloadOptionUseAsWallpaper) {
            if (downloadListFragment.isDownloadValid(downloadItem)) {
                val activity: Context? = downloadListFragment.activity
                if (activity != null) {
                    val message = downloadListFragment.getString(com.code.app.R.string.download_wallpaper_setting)
                    val callback = ImageLoadCallback.INSTANCE
                    val scaleType = ImageView.ScaleType.FIT_CENTER
                    val buttonText = activity.getString(com.code.app.R.string.button_not_now)
                    // The dialog is shown and the code carries on at once to set the wallpaper
                    // below.
                    DialogHelper.showImageDialog(activity, 2131886085, scaleType, message, false, buttonText, false, callback)
                    // result stays null only when the download has no uri, and that is the one
                    // case that shows the failure snackbar.
                    var result: Any? = null
                    val uri = downloadItem.download.uri
                    if (uri != null) {
                        downloadListFragment.getViewModel().setWallpaper(uri)
                        result = Unit
                    }
                    if (result == null) {
                        SnackBarUtils.show(activity, com.code.app.R.string.download_wallpaper_failed)
                    }
                }
            }
        } else if (itemId == com.code.app.R.id.menuDownloadOptionCopyToClipboard) {
            val context = downloadListFragment.context
            // With no context the lookup is skipped, so manager stays null and nothing is copied;
            // as? also gives null for any other service type.
            val systemService = context?.getSystemService(Context.CLIPBOARD_SERVICE)
            val manager = systemService as? ClipboardManager
            val newPlainText = ClipData.newPlainText("", downloadItem.download.caption)
            if (manager != null) {
                ClipboardHelper.setPrimaryClip(manager, newPlainText, downloadListFragment.context, com.code.app.R.string.download_caption_copied)
            }
        } else if (itemId == com.code.app.R.id.menuDownloadOptionCopyHashtags) {
            val linkedList = LinkedList<String>()
            // A null caption is matched as empty and yields no tags. \S+ runs to the next
            // whitespace, so "nice #cat! #dog" yields "#cat!" and "#dog".
            val matcher = Pattern.compile("#(\\S+)").matcher(downloadItem.download.caption ?: "")
            while (matcher.find()) {
                linkedList.add("#" + matcher.group(1))
            }
            // When no tags are found, a snackbar is shown and the clipboard is left untouched.
            if (linkedList.isEmpty()) {
                val context = downloadListFragment.context
                if (context != null) {
                    SnackBarUtils.show(context, com.code.app.R.string.download_no_hashtags)
                }
            } else {
                val context = downloadListFragment.context
                val systemService = context?.getSystemService(Context.CLIPBOARD_SERVICE)
                val manager = systemService as? ClipboardManager
                // Tags are joined with single spaces, each passed through HashtagTransform first.
                val newPlainText = ClipData.newPlainText("", linkedList.joinToString(" ", transform = HashtagTransform.INSTANCE))
                if (manager != null) {
                    ClipboardHelper.setPrimaryClip(manager, newPlainText, downloadListFragment.context, com.code.app.R.string.download_hashtags_copied)
                }
            }
        } else if (itemId == com.code.app.R.id.menuDownloadOptionCopyLink) {
            // Copies the post link when there is one, otherwise the download url.
            var link = downloadItem.download.postUrl
            if (link == null) {
                link = downloadItem.download.url
            }
            val context = downloadListFragment.context
            val systemService = context?.getSystemService(Context.CLIPBOARD_SERVICE)
            val manager = systemService as? ClipboardManager
            val newPlainText = ClipData.newPlainText("", link)
            if (manager != null) {
                ClipboardHelper.setPrimaryClip(manager, newPlainText, downloadListFragment.context, com.code.app.R.string.download_link_copied)
            }
        } else if (itemId == com.code.app.R.id.menuDownloadOptionRename) {
            // The listener shows Rename on completed rows only: the new file name is asked for, and
            // the manager renames the file beside the old one.
            val activity = downloadListFragment.activity
            if (activity != null) {
                // Prefills the field with the current file name only, without its folder.
                val input = EditText(activity).apply { setText(File(downloadItem.download.filePath).name) }
                AlertDialog.Builder(activity).setTitle(item.title).setView(input)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        val newPath = File(File(downloadItem.download.filePath).parentFile, input.text.toString()).path
                        // Renames by download id; on failure it posts the error's message, or the
                        // error's text when the message is null, to the view model.
                        downloadListFragment.getViewModel().downloader.manager.renameDownload(downloadItem.update.downloadId, newPath) { _, error ->
                            if (error != null) downloadListFragment.getViewModel().message.postValue(error.message ?: error.toString())
                        }
                    }.setNegativeButton(android.R.string.cancel, null).show()
            }
        } else if (itemId == com.code.app.R.id.menuDownloadOptionResync && downloadListFragment.isDownloadValid(downloadItem) &&
            downloadListFragment.activity != null
        ) {
            // Runs only when the item is valid and an activity is attached, both checked in the
            // branch condition.
            downloadListFragment.getViewModel().resyncToGallery(downloadItem.download.filePath, ResyncCallback(downloadListFragment))
        }
        // Returns true for every id, including ids no branch matches, so the click always counts
        // as handled.
        return true
    }
}
