/*
 * Routes user input on the download list to the owning DownloadListFragment, covering taps on
 * rows, taps on buttons inside a row and choices from the toolbar menu. Row events read a
 * DownloadItem's update (its status, file, URLs and id) and then do one of several things. They
 * may call back into the fragment, dispatch a pause, resume, retry or batch action to
 * fragment.viewModel.downloader, post text to fragment.viewModel.message, or build a sheet or
 * popup whose callbacks receive the fragment and item. The listener keeps no state of its own, so
 * everything is read from the fragment when an event fires. The fragment's actionMode is checked
 * first and diverts row events, and most row paths end by returning focus to the list view.
 */
package com.code.app.view.download

import action.BatchDeleteAction
import action.BatchPauseAction
import action.BatchStartAction
import action.PauseAction
import action.ResumeAction
import action.RetryAction
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.download.list.BaseListAdapter
import callback.PermissionListener
import com.code.app.R
import com.adsource.lib.AdManager
import com.code.app.view.main.reward.RewardManager
import com.code.app.downloader.model.DownloadStatus
import com.code.app.utils.FileUtils
import com.code.app.view.more.MoreTabFragment
import com.code.app.view.more.settings.SettingsActivity
import com.code.data.utils.AppConfigManager
import com.code.domain.app.model.ContentSelector
import common.ResultPair
import dialog.showMessageDialog
import extensions.showToast
import extensions.showToastRes
import image.ImageLoader
import java.io.File
import java.io.FileNotFoundException
import listener.OnItemChildClickListener
import listener.OnItemClickListener
import services.ServiceMatcher as MediaUrlUtils
import model.ImagePayload
import theme.ThemedContext

/**
 * Holds only the fragment reference. Every handler reads the fragment's adapter, binding,
 * viewModel and activity at the moment it fires, so it always sees the fragment's current state.
 */
class DownloadListListener(
    @JvmField val fragment: DownloadListFragment
) : PermissionListener,
    Toolbar.OnMenuItemClickListener,
    OnItemClickListener,
    OnItemChildClickListener {

    /**
     * Shows the outcome as a toast only while an activity is attached. A null result prints as the
     * word null, giving "Permission granted null".
     */
    override fun onPermissionResult(result: Any?) {
        val granted = result as Boolean?
        fragment.activity?.showToast("Permission granted $granted")
    }

    /**
     * Loads the payload's url into the view, and does nothing while the fragment has no activity.
     */
    fun loadImage(view: ImageView, payload: Any?) {
        val image = payload as ImagePayload?
        if (fragment.activity != null) ImageLoader.load(view, image!!.url)
    }

    override fun onItemClick(adapter: BaseListAdapter, view: View, position: Int) {
        // In selection mode a tap only toggles that row's selection, and it returns before the
        // focus request at the end.
        if (fragment.actionMode != null) {
            fragment.toggleSelection(position)
            return
        }
        // A row that is not a DownloadItem is ignored, but focus is still returned to the list.
        val item = adapter.getItemAt(position) as? DownloadItem
        if (item != null) {
            // Only a completed download can be opened. If a completed download's file no longer
            // exists, the not-found text is posted to the view model instead, and any other status
            // gets an in-progress toast.
            if (item.update.status == DownloadStatus.COMPLETED) {
                if (item.update.downloadFileExist)
                    fragment.openDownload(position, view)
                else
                    fragment.viewModel.message.postValue(fragment.getString(R.string.download_error_file_not_found))
            } else
                fragment.activity?.showToastRes(R.string.download_media_still_in_progress)
        }
        // Reached for handled and ignored rows alike, so focus returns to the list after every tap
        // made outside selection mode.
        fragment.binding.listView.requestFocus()
    }

    override fun onItemChildClick(adapter: BaseListAdapter, view: View, position: Int) {
        // Child buttons do nothing in selection mode, and this early return also skips the focus
        // request at the end of the method.
        if (fragment.actionMode != null) return
        when (view.id) {
            R.id.btnRemoveDownload -> {
                // The item is looked up through the fragment's adapter rather than the callback
                // argument. A null adapter or a non-DownloadItem row just refocuses the list.
                val item = fragment.adapter?.getItemAt(position) as DownloadItem? ?: run {
                    fragment.binding.listView.requestFocus()
                    return
                }
                // No sheet appears without an attached activity. Otherwise the confirm string is
                // formatted with the download's file, so the footer names what will be removed.
                fragment.activity?.let { activity ->
                    val sheet = com.bumptech.glide.e_2.c(activity)
                    val title = fragment.getString(
                        R.string.download_remove_download_confirm,
                        item.update.downloadFile
                    )
                    sheet.setFooterText(title, false, null, null, null)
                    // Both options are built with the fragment and the item that was tapped, so
                    // the removal acts on the row chosen when the sheet opened, even if the list
                    // changes afterwards.
                    sheet.addTextResource(
                        res = R.string.download_remove_download,
                        icon = R.drawable.ic_delete_variant,
                        callback = DeleteDownloadAction(fragment, item)
                    )
                    sheet.addTextResource(
                        res = R.string.download_remove_download_and_file,
                        icon = R.drawable.ic_delete,
                        callback = DeleteDownloadAndFileAction(fragment, item)
                    )
                    // "_kc" flavor shows the sheet as a dialog
                    if ("twitch_kc".contains("_kc")) {
                        sheet.showAsDialog(ResultPair(activity.getString(R.string.action_cancel), null))
                    } else {
                        sheet.addSpacer(16f)
                        sheet.show(null)
                    }
                }
            }

            // Uses the same lookup as the remove button: a null adapter or a row that is not a
            // DownloadItem refocuses the list and returns.
            R.id.actionButton -> {
                val item = fragment.adapter?.getItemAt(position) as DownloadItem? ?: run {
                    fragment.binding.listView.requestFocus()
                    return
                }
                // The status decides the button's effect. Started, connecting and downloading are
                // paused; added, queued, paused and processing are resumed. Completed opens a
                // reveal sheet, error and cancelled are retried, and any other status does
                // nothing.
                when (item.update.status) {
                    DownloadStatus.STARTED, DownloadStatus.CONNECTING, DownloadStatus.DOWNLOADING -> {
                        fragment.viewModel.downloader.dispatch(PauseAction(item.update.downloadId))
                    }

                    DownloadStatus.ADDED, DownloadStatus.QUEUED,
                    DownloadStatus.PAUSED, DownloadStatus.PROCESSING -> {
                        fragment.viewModel.downloader.dispatch(ResumeAction(item.update.downloadId))
                    }

                    DownloadStatus.COMPLETED -> {
                        // The footer says the file is missing only when a path is set and nothing
                        // exists there, so a null or empty path counts as existing. For example,
                        // downloadFile "" makes isEmpty true and picks download_file_exists, and
                        // the short-circuit keeps File from being built from a null path.
                        val titleRes = if (!TextUtils.isEmpty(item.update.downloadFile) && !File(item.update.downloadFile).exists())
                            R.string.download_file_not_exists
                        else
                            R.string.download_file_exists
                        // requireActivity throws IllegalStateException when the fragment is
                        // detached, unlike the activity?.let checks used in the other branches.
                        fragment.requireActivity().let { activity ->
                            val sheet = com.bumptech.glide.e_2.c(activity)
                            sheet.setFooterResource(titleRes)
                            sheet.addTextResource(
                                res = R.string.download_reveal_file,
                                icon = R.drawable.ic_file,
                                callback = RevealFileAction(fragment, item)
                            )
                            sheet.addSpacer(16f)
                            sheet.show(null)
                        }
                    }

                    DownloadStatus.ERROR, DownloadStatus.CANCELLED -> {
                        // RetryAction receives the download's existing downloadId, in the same way
                        // the pause and resume actions do.
                        fragment.viewModel.downloader.dispatch(RetryAction(item.update.downloadId))
                        if (!"twitch_kc".contains("_kc"))
                            fragment.viewModel.message.postValue(fragment.getString(R.string.download_start_in_background))
                    }

                    else -> {}
                }
            }

            // The options popup needs a DownloadItem row, and a missing row refocuses the list and
            // returns before any menu is inflated.
            R.id.btnOptionsMore -> {
                val item = fragment.adapter?.getItemAt(position) as DownloadItem? ?: run {
                    fragment.binding.listView.requestFocus()
                    return
                }
                // Completion is read once, before the popup is built, and decides which options
                // are hidden further down.
                val isCompleted = item.update.status == DownloadStatus.COMPLETED
                // The same themed context is used to build the popup and the helper that shows it.
                val popupContext = ThemedContext(fragment.context, R.style.PopupMenuStyle)
                val popup = PopupMenu(popupContext, view).apply {
                    menuInflater.inflate(R.menu.menu_download_options, menu)

                    // Looks up a selector for the download's original URL, falling back to the
                    // direct URL when no original URL is stored. A null selector, or one whose
                    // repost intent is null or empty, hides the open-with, repost and set-as
                    // options.
                    val contentSelector = MediaUrlUtils.findContentSelector(
                        fragment.requireContext(),
                        AppConfigManager.cachedConfig,
                        item.update.downloadOriginalUrl ?: item.update.downloadUrl
                    )
                    val hasRepostIntent = !contentSelector?.repostIntent.isNullOrEmpty()

                    menu.findItem(R.id.menuDownloadOptionOpenWith)?.isVisible = hasRepostIntent
                    menu.findItem(R.id.menuDownloadOptionRepostApp)?.isVisible = hasRepostIntent
                    menu.findItem(R.id.menuDownloadOptionSetAs)?.isVisible = hasRepostIntent

                    // A null file name becomes an empty string. MimeTypeMap returns null for an
                    // extension it does not know, and that null is treated as empty, so the
                    // wallpaper option hides unless the type contains image/. For example,
                    // image/png keeps it visible.
                    val extension = FileUtils.getFileExtension(item.update.downloadFile ?: "", false)
                    val mimeType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(extension ?: "")
                    if (!(mimeType ?: "").contains("image/")) {
                        menu.findItem(R.id.menuDownloadOptionUseAsWallpaper)?.isVisible = false
                    }
                    // For unfinished downloads these seven options hide whatever the checks above
                    // decided, so open-with stays hidden even when a repost intent exists.
                    if (!isCompleted) {
                        menu.apply {
                            findItem(R.id.menuDownloadOptionCopyLink)?.isVisible = false
                            findItem(R.id.menuDownloadOptionSetAsLiveWallpaper)?.isVisible = false
                            findItem(R.id.menuDownloadOptionAddToShortcuts)?.isVisible = false
                            findItem(R.id.menuDownloadOptionCopyToClipboard)?.isVisible = false
                            findItem(R.id.menuDownloadOptionOpenWith)?.isVisible = false
                            findItem(R.id.menuDownloadOptionUseAsWallpaper)?.isVisible = false
                            findItem(R.id.menuDownloadOptionRename)?.isVisible = false
                        }
                    }
                    // The click listener is built with the fragment, the row position and the item
                    // as they were when the popup opened.
                    setOnMenuItemClickListener(androidx.work.p_2(fragment, position, item))
                }
                if ("twitch_kc".contains("_kc"))
                    popup.show()
                else {
                    // Show the popup through a helper so the menu icons are visible
                    val menuBuilder = popup.menu as MenuBuilder
                    val helper = MenuPopupHelper(popupContext, menuBuilder, view, false, 2130969660, 0)
                    helper.setForceShowIcon(true)
                    helper.show()
                }
            }

            R.id.btnShare -> {
                // Unlike the other branches, this uses the callback's adapter with a plain cast. A
                // null or non-DownloadItem item throws instead of being skipped.
                val item = adapter.getItemAt(position) as DownloadItem
                // Passes the tapped row's item straight to the fragment's share flow.
                fragment.shareDownload(item)
            }

            // A status tap on a row that is not a DownloadItem refocuses the list and returns,
            // like the other buttons.
            R.id.tx_status -> {
                val item = fragment.adapter?.getItemAt(position) as DownloadItem? ?: run {
                    fragment.binding.listView.requestFocus()
                    return
                }
                // A status tap with no recorded error does nothing. The too-large check wins over
                // the not-found check because when picks its first true branch, and an error
                // matching neither shows no dialog. For example, a message "Write failed" with a
                // cause message "File too large" gives false.
                item.update.error?.let { error ->
                    // The cause is only checked when the error itself has no message
                    val isFileTooLarge = error.message?.contains("File too large")
                        ?: (error.cause?.message?.contains("File too large") ?: false)
                    when {
                        isFileTooLarge -> fragment.activity?.showMessageDialog(null, DialogMessage(
                            title = R.string.download_file_too_large,
                            message = R.string.download_file_too_large_message
                        ))
                        error is FileNotFoundException || error.cause is FileNotFoundException ->
                            fragment.activity?.showMessageDialog(null, DialogMessage(
                                title = R.string.download_error_file_not_found,
                                message = R.string.download_error_file_not_found_message
                            ))
                    }
                }
            }
        }
        // Every child-button branch that did not return early ends here, with focus back on the
        // list.
        fragment.binding.listView.requestFocus()
    }

    /**
     * Sets the ad manager inactive before examining the item, for every toolbar item including ids
     * that match no branch. Every path through this method returns false.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        (fragment.adManager.get() as AdManager).setActive(false)
        when (item.itemId) {
            R.id.menuDownloadListFilter -> {
                // Builds a filter sheet with a status section and a file-type section. Each radio
                // starts selected when the view model's current filter equals the value paired
                // with it here.
                fragment.requireActivity().let { activity ->
                    val sheet = com.bumptech.glide.e_2.c(activity)
                    sheet.setFooterResource(R.string.download_filter_hint, format = true)
                    sheet.addSectionHeader(R.string.download_filter)
                    // DownloadStatus.UNKNOWN is paired with the all label, so it marks the absence
                    // of a status filter.
                    sheet.addRadioButton(
                        res = R.string.download_filter_all,
                        isSelected = fragment.viewModel.filterByStatus == DownloadStatus.UNKNOWN,
                        group = "group_filter_status",
                        spacing = 0.5f,
                        style = 1
                    )
                    // All status radios share the string group_filter_status, while the file-type
                    // radios below share group_filter_file_type.
                    sheet.addRadioButton(
                        res = R.string.download_filter_is_downloading,
                        isSelected = fragment.viewModel.filterByStatus == DownloadStatus.DOWNLOADING,
                        group = "group_filter_status",
                        style = 1
                    )
                    sheet.addRadioButton(
                        res = R.string.download_filter_completed,
                        isSelected = fragment.viewModel.filterByStatus == DownloadStatus.COMPLETED,
                        group = "group_filter_status",
                        style = 1
                    )
                    sheet.addRadioButton(
                        res = R.string.download_filter_paused,
                        isSelected = fragment.viewModel.filterByStatus == DownloadStatus.PAUSED,
                        group = "group_filter_status",
                        style = 1
                    )
                    sheet.addRadioButton(
                        res = R.string.download_filter_queued,
                        isSelected = fragment.viewModel.filterByStatus == DownloadStatus.QUEUED,
                        group = "group_filter_status",
                        style = 1
                    )
                    sheet.addRadioButton(
                        res = R.string.download_filter_error,
                        isSelected = fragment.viewModel.filterByStatus == DownloadStatus.ERROR,
                        group = "group_filter_status",
                        style = 1
                    )
                    sheet.addSectionHeader(R.string.download_file_type)
                    // filterByFileType is compared with plain integers: -1 is paired with the all
                    // label, and 0 to 4 with video, audio, document, archive and apk, in that
                    // order.
                    sheet.addRadioButton(
                        res = R.string.download_filter_all,
                        isSelected = fragment.viewModel.filterByFileType == -1,
                        group = "group_filter_file_type",
                        spacing = 0.5f,
                        style = 1
                    )
                    sheet.addRadioButton(
                        res = R.string.download_filter_video,
                        isSelected = fragment.viewModel.filterByFileType == 0,
                        group = "group_filter_file_type",
                        style = 1
                    )
                    sheet.addRadioButton(
                        res = R.string.download_filter_audio,
                        isSelected = fragment.viewModel.filterByFileType == 1,
                        group = "group_filter_file_type",
                        style = 1
                    )
                    sheet.addRadioButton(
                        res = R.string.download_filter_document,
                        isSelected = fragment.viewModel.filterByFileType == 2,
                        group = "group_filter_file_type",
                        style = 1
                    )
                    sheet.addRadioButton(
                        res = R.string.download_filter_archive,
                        isSelected = fragment.viewModel.filterByFileType == 3,
                        group = "group_filter_file_type",
                        style = 1
                    )
                    sheet.addRadioButton(
                        res = R.string.download_filter_apk,
                        isSelected = fragment.viewModel.filterByFileType == 4,
                        group = "group_filter_file_type",
                        style = 1
                    )
                    // This method only reads filterByStatus and filterByFileType. Any change from
                    // the sheet is left to FilterCheckedListener, which is given the fragment.
                    sheet.checkedChangeListener = FilterCheckedListener(fragment)
                    sheet.addSpacer(16f)
                    sheet.show(null)
                }
                return false
            }

            R.id.menuDownloadListSort -> {
                // Follows the same pattern for sorting: sortBy is compared with NAME, MODIFIED and
                // SIZE, and orderBy with DESC and ASC. Changes are left to SortCheckedListener,
                // which is given the fragment.
                fragment.requireActivity().let { activity ->
                    val sheet = com.bumptech.glide.e_2.c(activity)
                    sheet.setFooterResource(R.string.where_to_find_hint, format = true)
                    sheet.addSectionHeader(R.string.download_title_sort_by)
                    sheet.addRadioButton(
                        res = R.string.download_file_name,
                        isSelected = fragment.viewModel.sortBy == SortBy.NAME,
                        group = "sort_by"
                    )
                    sheet.addRadioButton(
                        res = R.string.download_sort_by_last_modified,
                        isSelected = fragment.viewModel.sortBy == SortBy.MODIFIED,
                        group = "sort_by"
                    )
                    sheet.addRadioButton(
                        res = R.string.download_sort_by_file_size,
                        isSelected = fragment.viewModel.sortBy == SortBy.SIZE,
                        group = "sort_by"
                    )
                    sheet.addSectionHeader(R.string.download_title_sort_order)
                    sheet.addRadioButton(
                        res = R.string.download_sort_desc,
                        isSelected = fragment.viewModel.orderBy == SortOrder.DESC,
                        group = "sort_order"
                    )
                    sheet.addRadioButton(
                        res = R.string.download_sort_asc,
                        isSelected = fragment.viewModel.orderBy == SortOrder.ASC,
                        group = "sort_order"
                    )
                    sheet.checkedChangeListener = SortCheckedListener(fragment)
                    sheet.addSpacer(16f)
                    sheet.show(null)
                }
                return false
            }

            // Share and select hand off straight to the fragment, then fall through to the final
            // return false.
            R.id.menuDownloadListShare -> fragment.showSharePicker(null)
            R.id.menuDownloadListSelect -> fragment.startSelectionMode()
            R.id.menuDownloadListStartAll -> {
                // Ids come from the adapter's current rows only, and non-DownloadItem rows are
                // skipped. An empty adapter still dispatches an empty batch, and a null adapter
                // dispatches nothing.
                fragment.adapter?.let { adapter ->
                    val ids = mutableListOf<Int>()
                    // Ids follow adapter row order. For example, three DownloadItem rows and one
                    // other row give a batch of three ids, listed in row order.
                    repeat(adapter.itemCount) { i ->
                        (adapter.getItemAt(i) as DownloadItem?)?.let { ids.add(it.update.downloadId) }
                    }
                    fragment.viewModel.downloader.dispatch(BatchStartAction(ids))
                }
                return false
            }

            R.id.menuDownloadListStopAll -> {
                // Pause-all uses the same id collection as start-all: every DownloadItem row
                // currently in the adapter.
                fragment.adapter?.let { adapter ->
                    val ids = mutableListOf<Int>()
                    repeat(adapter.itemCount) { i ->
                        (adapter.getItemAt(i) as DownloadItem?)?.let { ids.add(it.update.downloadId) }
                    }
                    // The pause batch is built the same way, from the rows present in the adapter
                    // at the moment of the tap.
                    fragment.viewModel.downloader.dispatch(BatchPauseAction(ids))
                    if (!"twitch_kc".contains("_kc"))
                        fragment.viewModel.message.postValue(fragment.getString(R.string.download_start_in_background))
                }
                return false
            }

            R.id.menuDownloadListRemoveAll -> {
                // Remove-all deletes only the downloads present as rows in the adapter, skipping
                // non-DownloadItem rows.
                fragment.adapter?.let { adapter ->
                    val ids = mutableListOf<Int>()
                    repeat(adapter.itemCount) { i ->
                        (adapter.getItemAt(i) as DownloadItem?)?.let { ids.add(it.update.downloadId) }
                    }
                    fragment.viewModel.downloader.dispatch(BatchDeleteAction(ids))
                    if (!"twitch_kc".contains("_kc"))
                        fragment.viewModel.message.postValue(fragment.getString(R.string.download_start_in_background))
                }
                return false
            }

            R.id.menuDownloadListClearDownloads -> {
                // Clearing downloads, like clearing history below, opens a sheet with a single
                // confirm option. Nothing is deleted until that option's action, which is given
                // the fragment, runs.
                fragment.activity?.let { activity ->
                    val sheet = com.bumptech.glide.e_2.c(activity)
                    sheet.setFooterResource(R.string.download_clear_downloads_hint)
                    sheet.addTextResource(
                        res = R.string.action_delete_downloads,
                        icon = R.drawable.ic_delete_sweep,
                        callback = DeleteAllDownloadsAction(fragment)
                    )
                    if ("twitch_kc".contains("_kc")) {
                        sheet.showAsDialog(ResultPair(activity.getString(R.string.action_cancel), null))
                    } else {
                        sheet.addSpacer(16f)
                        sheet.show(null)
                    }
                }
                return false
            }

            R.id.menuDownloadListClearHistory -> {
                // Shows nothing without an attached activity. The history action likewise receives
                // only the fragment.
                fragment.activity?.let { activity ->
                    val sheet = com.bumptech.glide.e_2.c(activity)
                    sheet.setFooterResource(R.string.feature_clear_history_summary)
                    sheet.addTextResource(
                        res = R.string.action_delete_history,
                        icon = R.drawable.ic_delete_sweep,
                        callback = DeleteAllHistoryAction(fragment)
                    )
                    if ("twitch_kc".contains("_kc")) {
                        sheet.showAsDialog(ResultPair(activity.getString(R.string.action_cancel), null))
                    } else {
                        sheet.addSpacer(16f)
                        sheet.show(null)
                    }
                }
                return false
            }

            R.id.menuDownloadListSettings -> {
                fragment.activity?.let { activity ->
                    if ("twitch_kc".contains("_kc")) {
                        // The more tab is created by class name through the activity's fragment
                        // factory and given an empty Bundle as its arguments. It is then passed to
                        // the navigator together with the activity's fragment manager.
                        // fragmentManager and factoryManager refer to the same
                        // supportFragmentManager.
                        val navigator = fragment.navigator.get()
                        val fragmentManager = activity.supportFragmentManager
                        val name = MoreTabFragment::class.java.name
                        val factoryManager = activity.supportFragmentManager
                        val bundle = Bundle()
                        val moreTab = factoryManager.fragmentFactory
                            .instantiate(Fragment::class.java.classLoader!!, name)
                        moreTab.arguments = bundle
                        navigator.navigate(fragmentManager, moreTab, null)
                    } else {
                        activity.startActivity(Intent(activity, SettingsActivity::class.java))
                    }
                }
                return false
            }

            R.id.menuDownloadListGetCoin -> {
                // The coin item needs no row and delegates entirely to the fragment's ad sheet.
                fragment.showAdSheet()
                return false
            }

            R.id.menuDownloadListWatchAd -> {
                // The rewarded ad needs an activity, so the item does nothing while the fragment
                // is detached.
                fragment.activity?.let { activity ->
                    (fragment.rewardAdManager.get() as RewardManager).showRewardedAd(activity)
                }
                return false
            }

            // Uses requireContext, so it throws while the fragment is detached. Otherwise it falls
            // through to the final return false.
            R.id.menuDownloadListShowInterstitialAd -> {
                (fragment.adManager.get() as AdManager).showInterstitialAd(fragment.requireContext())
            }

            R.id.menuDownloadListLaunchRepostApp -> {
                // Looks up the selector for the fixed host string twitch.tv in the cached config.
                // When none matches, an empty ContentSelector is passed, so launchRepostApp never
                // receives null.
                val contentSelector = MediaUrlUtils.findContentSelector(
                    fragment.requireContext(),
                    AppConfigManager.cachedConfig,
                    "twitch.tv"
                )
                fragment.launchRepostApp(contentSelector ?: ContentSelector())
            }
        }
        // The share, select, interstitial and repost items, and any id that matches no branch, end
        // here; every other branch has already returned false.
        return false
    }
}
