/*
 * Adapts the sheet calls of the download list and supplies the objects the list's menus and sheets
 * run. Each action is a (View) -> Unit that reaches the download manager, or the fragment itself,
 * through the fragment's view model. The two checked listeners turn a chosen string id into a
 * filter or sort field of the view model, then call reload so the list is rebuilt with it.
 */
package com.code.app.view.download

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.code.app.R
import com.code.app.downloader.model.DownloadStatus
import com.code.app.sheetview.SheetView
import java.io.File

/** The download list's sheet calls, in the forms DownloadListListener uses them. */
fun SheetView.addTextResource(res: Int, icon: Int, callback: (View) -> Unit) =
    addTextResource(res, icon, false, null) { view -> dismiss(); callback(view) }

/**
 * Defaults spacing to 0.5 and style to SheetView.NONE when callers leave them out.
 */
fun SheetView.addRadioButton(res: Int, isSelected: Boolean, group: String, spacing: Float = 0.5f, style: Int = SheetView.NONE) =
    addRadioButton(res, isSelected, group, spacing, style)

fun SheetView.setFooterResource(res: Int, format: Boolean) = setFooterResource(res)

/** Shows the sheet's rows in an alert dialog with a cancel button (first: its text). */
fun SheetView.showAsDialog(cancel: common.ResultPair<String, Any?>) {
    // The dialog is kept on the sheet. The cancel button gets a null listener, so pressing it only
    // closes the dialog.
    dialog = AlertDialog.Builder(context).setView(this).setNegativeButton(cancel.first, null).show()
}

/** Told of a radio choice: (group tag, checked string id). */
var SheetView.checkedChangeListener: kotlin.jvm.internal.Lambda<Any?>?
    get() = callback
    set(value) {
        // Stored in the sheet's callback; FilterCheckedListener and SortCheckedListener extend
        // Lambda, so they fit here.
        callback = value
    }

/** A message dialog's title and text. */
class DialogMessage(val title: Int, val message: Int)

/** Removes the download from the list, keeping its file. */
class DeleteDownloadAction(private val fragment: DownloadListFragment, private val item: DownloadItem) : (View) -> Unit {
    /**
     * Acts by the row's downloadId alone; the view that was tapped is not used.
     */
    override fun invoke(view: View) = fragment.viewModel.downloader.manager.removeDownload(item.update.downloadId)
}

/** Removes the download and deletes its file. */
class DeleteDownloadAndFileAction(private val fragment: DownloadListFragment, private val item: DownloadItem) : (View) -> Unit {
    /**
     * The removal and file deletion happen in the fragment, which passes the id on to the download
     * manager.
     */
    override fun invoke(view: View) = fragment.checkStorageThenDelete(item)
}

/** Shows the downloaded file's folder. */
class RevealFileAction(private val fragment: DownloadListFragment, private val item: DownloadItem) : (View) -> Unit {
    override fun invoke(view: View) {
        // A path with no parent folder gives a null parentFile, and then the tap does nothing.
        val folder = File(item.update.downloadFile).parentFile ?: return
        try {
            // Asks for any app that views the folder's file URI with the type "resource/folder".
            fragment.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(folder), "resource/folder"))
        } catch (e: android.content.ActivityNotFoundException) {
            // With no such app, the folder's path is posted as the screen's message instead.
            fragment.viewModel.message.postValue(folder.path)
        }
    }
}

/** Deletes every download of the list with its file. */
class DeleteAllDownloadsAction(private val fragment: DownloadListFragment) : (View) -> Unit {
    /**
     * Takes every item getOriginalList returns, in its order, and collects their downloadIds into
     * the ArrayList the manager expects.
     */
    override fun invoke(view: View) =
        fragment.viewModel.downloader.manager.deleteDownloads(fragment.viewModel.getOriginalList().mapTo(ArrayList()) { it.update.downloadId })
}

/** Removes the finished downloads from the list, keeping their files. */
class DeleteAllHistoryAction(private val fragment: DownloadListFragment) : (View) -> Unit {
    /**
     * Only COMPLETED rows are kept: from three rows of which one is COMPLETED, one id is passed
     * on.
     */
    override fun invoke(view: View) = fragment.viewModel.downloader.manager.removeDownloads(
        fragment.viewModel.getOriginalList().filter { it.update.status == DownloadStatus.COMPLETED }.mapTo(ArrayList()) { it.update.downloadId })
}

/** The filter sheet's choice: the status or the file type, then the list again. */
class FilterCheckedListener(private val fragment: DownloadListFragment) : kotlin.jvm.internal.Lambda<Any?>(2), (String, Int) -> Any? {
    /**
     * group names the radio group that was changed; checkedId is the string id of the chosen
     * button.
     */
    override fun invoke(group: String, checkedId: Int): Any? {
        val viewModel = fragment.viewModel
        if (group == "group_filter_status") {
            // A string id that matches none of the choices below sets UNKNOWN.
            viewModel.filterByStatus = when (checkedId) {
                R.string.download_filter_is_downloading -> DownloadStatus.DOWNLOADING
                R.string.download_filter_completed -> DownloadStatus.COMPLETED
                R.string.download_filter_paused -> DownloadStatus.PAUSED
                R.string.download_filter_queued -> DownloadStatus.QUEUED
                R.string.download_filter_error -> DownloadStatus.ERROR
                else -> DownloadStatus.UNKNOWN
            }
        } else {
            // The file type is kept as a code, video 0 through apk 4; any other id gives -1.
            viewModel.filterByFileType = when (checkedId) {
                R.string.download_filter_video -> 0
                R.string.download_filter_audio -> 1
                R.string.download_filter_document -> 2
                R.string.download_filter_archive -> 3
                R.string.download_filter_apk -> 4
                else -> -1
            }
        }
        // Setting the field alone does not change the list; reload rebuilds it with the new
        // choice.
        viewModel.reload()
        // Unit is returned because the listener's type is (String, Int) -> Any?.
        return Unit
    }
}

/** The sort sheet's choice: the field or the direction, then the list again. */
class SortCheckedListener(private val fragment: DownloadListFragment) : kotlin.jvm.internal.Lambda<Any?>(2), (String, Int) -> Any? {
    override fun invoke(group: String, checkedId: Int): Any? {
        val viewModel = fragment.viewModel
        // Any id other than file name or file size sorts by MODIFIED.
        if (group == "sort_by") {
            viewModel.sortBy = when (checkedId) {
                R.string.download_file_name -> SortBy.NAME
                R.string.download_sort_by_file_size -> SortBy.SIZE
                else -> SortBy.MODIFIED
            }
        } else {
            // Any id other than the ascending one gives DESC.
            viewModel.orderBy = if (checkedId == R.string.download_sort_asc) SortOrder.ASC else SortOrder.DESC
        }
        viewModel.reload()
        return Unit
    }
}
