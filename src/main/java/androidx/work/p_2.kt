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
import com.code.app.view.download.HashtagCoroutine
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

/**
 * Fields b, c and d are shared by four unrelated roles, and each override casts c and d to the
 * types its matching constructor stored, so calling a method that belongs to another constructor's
 * role throws ClassCastException.
 */
class p_2 : androidx.concurrent.futures.k_2, PopupMenu.OnMenuItemClickListener, ListenerEvent, GuardedAction {

    @JvmField
    val b: Int

    @JvmField
    val c: Any

    @JvmField
    val d: Any

    constructor(b: Int, c: E0_2, d1: E0_2) {
        this.b = b
        this.c = c
        d = d1
    }

    constructor(c: kotlin.coroutines.CoroutineContext, b: Int, block: suspend (Any?) -> Any?) {
        this.c = c
        this.b = b
        d = block
    }

    constructor(c: Uploader, d1: TransportContext, b: Int) {
        this.c = c
        d = d1
        this.b = b
    }

    constructor(c: DownloadListFragment, b: Int, d1: DownloadItem) {
        this.c = c
        this.b = b
        d = d1
    }

    override fun attachCompleter(completer: androidx.concurrent.futures.j): Any? {
        val context = c as kotlin.coroutines.CoroutineContext
        val job = context.get(Job) as Job?
        val runnable = DispatchRunnable(job, 15)
        val directExecutor = DirectExecutor.INSTANCE
        val future = completer.c
        // The listener is attached only when the completer already holds a future, and it is
        // attached before the coroutine launch below.
        if (future != null) {
            future.addListener(runnable, directExecutor)
        }
        // b is handed straight to the launch call, and the block stored in d runs there through
        // s_2 together with the completer.
        return kotlinx.coroutines.z_2.w(
            kotlinx.coroutines.z_2.b(context), null, b,
            s_2(d as (suspend (Any?) -> Any?), completer, null), 1
        )
    }

    override fun invoke(o: Any?) {
        val listener = o as D0_2
        // b(b) is called before v(b, c, d), so the listener sees the first call before the second
        // for every dispatch.
        listener.b(b)
        listener.v(b, c as E0_2, d as E0_2)
    }

    override fun scheduleNext(): Any? {
        val uploader = c as Uploader
        val transportContext = d as TransportContext
        // The retry is scheduled with b + 1, so an instance built with b = 2 schedules attempt 3;
        // the false argument and the null return are passed through unchanged.
        uploader.scheduler.schedule(transportContext, b + 1, false)
        return null
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val downloadListFragment = c as DownloadListFragment
        val downloadItem = d as DownloadItem
        val itemId = item.itemId
        if (itemId == 2131361871) {
            kotlinx.coroutines.z_2.w(
                Y.e(downloadListFragment), null, 0,
                DownloadActionCoroutine(downloadListFragment, b, null), 3
            )
        } else if (itemId == 2131361879) {
            if (downloadListFragment.isDownloadValid(downloadItem)) {
                val activity = downloadListFragment.activity
                if (activity != null) {
                    val flags = GenericFileProvider.flags
                    val uri = downloadItem.download.uri
                    // The content URI wins over the file path, and the !! below throws if both are
                    // null.
                    val str = uri?.toString() ?: downloadItem.download.filePath
                    w_2.R(activity, str!!)
                }
            }
        } else if (itemId == 2131361890) {
            if (downloadListFragment.isDownloadValid(downloadItem)) {
                val activity = downloadListFragment.activity
                if (activity != null) {
                    val flags = GenericFileProvider.flags
                    val uri = downloadItem.download.uri
                    val str = uri?.toString() ?: downloadItem.download.filePath
                    w_2.Q(activity, str!!, "android.intent.action.SEND", null, null, null)
                }
            }
        } else if (itemId == 2131361882) {
            downloadListFragment.checkStorageThenDelete(downloadItem)
        } else if (itemId == 2131361883) {
            downloadListFragment.shareDownload(downloadItem)
        } else if (itemId == 2131361888) {
            if (downloadListFragment.isDownloadValid(downloadItem)) {
                val activity: Context? = downloadListFragment.activity
                if (activity != null) {
                    val message = downloadListFragment.getString(2131952159)
                    val callback = ImageLoadCallback.INSTANCE
                    val scaleType = ImageView.ScaleType.FIT_CENTER
                    val buttonText = activity.getString(2131951679)
                    DialogHelper.showImageDialog(activity, 2131886085, scaleType, message, false, buttonText, false, callback)
                    // result stays null only when the download has no URI, so the snack bar
                    // replaces the wallpaper call; the dialog above is shown either way.
                    var result: Any? = null
                    val uri = downloadItem.download.uri
                    if (uri != null) {
                        downloadListFragment.getViewModel().setWallpaper(uri)
                        result = Unit
                    }
                    if (result == null) {
                        SnackBarUtils.show(activity, 2131951886)
                    }
                }
            }
        } else if (itemId == 2131361863) {
            val context = downloadListFragment.context
            val systemService = context?.getSystemService("clipboard")
            val manager = systemService as? ClipboardManager
            val newPlainText = ClipData.newPlainText("", downloadItem.download.caption)
            // With no context, or a service that is not a ClipboardManager, nothing is copied and
            // nothing is shown.
            if (manager != null) {
                ClipboardHelper.ClipData(manager, newPlainText, downloadListFragment.context, 2131952076)
            }
        } else if (itemId == 2131361864) {
            val linkedList = LinkedList<String>()
            // Each "#" followed by a run of non-whitespace becomes one tag, so "nice #a #b,c"
            // yields "#a" and "#b,c"; a null caption is matched as an empty string.
            val matcher = Pattern.compile("#(\\S+)").matcher(downloadItem.download.caption ?: "")
            while (matcher.find()) {
                linkedList.add("#" + matcher.group(1))
            }
            // When no tags are found a snack bar is shown and the clipboard is left untouched.
            if (linkedList.isEmpty()) {
                val context2 = downloadListFragment.context
                if (context2 != null) {
                    SnackBarUtils.show(context2, 2131951883)
                }
            } else {
                val context3 = downloadListFragment.context
                val systemService2 = context3?.getSystemService("clipboard")
                val manager2 = systemService2 as? ClipboardManager
                val newPlainText2 = ClipData.newPlainText("", linkedList.joinToString(" ", transform = HashtagCoroutine.INSTANCE))
                if (manager2 != null) {
                    ClipboardHelper.ClipData(manager2, newPlainText2, downloadListFragment.context, 2131952138)
                }
            }
        } else if (itemId == 2131361865) {
            var link = downloadItem.download.postUrl
            // The post URL takes precedence and the plain URL is the fallback.
            if (link == null) {
                link = downloadItem.download.url
            }
            val context4 = downloadListFragment.context
            val systemService3 = context4?.getSystemService("clipboard")
            val manager3 = systemService3 as? ClipboardManager
            val newPlainText3 = ClipData.newPlainText("", link)
            if (manager3 != null) {
                ClipboardHelper.ClipData(manager3, newPlainText3, downloadListFragment.context, 2131952103)
            }
        } else if (itemId == com.code.app.R.id.menuDownloadOptionRename) {
            // The listener shows Rename on completed rows only: the new file name is asked for, and
            // the manager renames the file beside the old one.
            val activity = downloadListFragment.activity
            if (activity != null) {
                val input = EditText(activity).apply { setText(File(downloadItem.download.filePath).name) }
                AlertDialog.Builder(activity).setTitle(item.title).setView(input)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        val newPath = File(File(downloadItem.download.filePath).parentFile, input.text.toString()).path
                        downloadListFragment.getViewModel().downloader.manager.renameDownload(downloadItem.update.downloadId, newPath) { _, error ->
                            if (error != null) downloadListFragment.getViewModel().message.postValue(error.message ?: error.toString())
                        }
                    }.setNegativeButton(android.R.string.cancel, null).show()
            }
        } else if (itemId == 2131361885 && downloadListFragment.isDownloadValid(downloadItem) &&
            downloadListFragment.activity != null
        ) {
            // This runs only for a valid download whose fragment still has an activity.
            downloadListFragment.getViewModel().resyncToGallery(downloadItem.download.filePath, ResyncCallback(downloadListFragment))
        }
        // Every item, including ids that match no branch, is reported as handled.
        return true
    }
}
