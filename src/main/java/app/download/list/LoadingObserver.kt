/*
 * Handles loading signals for different owners, chosen by kind. Kind 0 mirrors the loading boolean
 * on the adapter's refresh view and hides the empty view when loading starts. Kind 1 returns a
 * shown footer to idle after a page completes. Any other kind treats the owner as a
 * DownloadListFragment: it updates the summary, spinner and empty-state text, then opens a pending
 * download once.
 */
package app.download.list

import android.content.SharedPreferences
import android.view.View
import androidx.lifecycle.Observer
import app.utils.NetworkUtils
import com.code.app.R
import com.code.app.downloader.model.DownloadStatus
import com.code.app.view.custom.EmptyMessageView
import com.code.app.view.custom.RefreshLayout
import com.code.app.view.download.DownloadListFragment
import com.code.app.view.download.Transitions

class LoadingObserver(private val owner: Any, private val kind: Int) : Observer<Any> {
    override fun onChanged(value: Any) {
        when (this.kind) {
            0 -> {
                val loading = value as Boolean
                val adapter = this.owner as BaseListAdapter
                (adapter.refreshView as RefreshLayout?)?.setRefreshing(loading)
                if (loading) {
                    adapter.emptyView?.visibility = View.GONE
                }
            }
            1 -> {
                val adapter = this.owner as BaseListAdapter
                // Same footer reset as in onDataLoaded; items.size is the footer's position.
                if (adapter.getLoadMoreViewCount() != 0) {
                    adapter.loadMoreRequested = false
                    adapter.loadPending = true
                    adapter.loadMoreState.status = 1
                    adapter.notifyItemChanged(adapter.items.size)
                }
            }
            else -> {
                val fragment = this.owner as DownloadListFragment
                fragment.updateSummaryText()
                // UI updates need an attached context and an adapter.
                if (fragment.context != null && fragment.adapter != null) {
                    fragment.getBinding().refreshLayout.setRefreshing(false)
                    // The empty view shows only with zero rows and an available network.
                    val show = fragment.adapter?.getItemCount() == 0 && NetworkUtils.isNetworkAvailable(fragment.requireContext())
                    val newVisibility = if (show) View.VISIBLE else View.GONE
                    // Visibility is written only when it actually changes.
                    if (newVisibility != (fragment.getBinding().emptyLayout.emptyMessageView as EmptyMessageView).visibility) {
                        (fragment.getBinding().emptyLayout.emptyMessageView as EmptyMessageView).visibility = newVisibility
                    }
                    val statusStr = fragment.getViewModel().filterByStatus
                    // The empty message is the status filter's text plus the file type in
                    // parentheses. For example, a PAUSED filter with type 1 gives the paused text
                    // followed by the audio label in parentheses; types without a label add
                    // nothing.
                    val statusRes = when (statusStr) {
                        DownloadStatus.COMPLETED -> R.string.download_list_empty_completed
                        DownloadStatus.ERROR -> R.string.download_list_empty_error
                        DownloadStatus.DOWNLOADING -> R.string.download_list_empty_downloading
                        DownloadStatus.PAUSED -> R.string.download_list_empty_paused
                        DownloadStatus.QUEUED -> R.string.download_list_empty_queued
                        else -> R.string.download_list_empty_all
                    }
                    val type = fragment.getViewModel().filterByFileType
                    val typeText = when (type) {
                        0 -> fragment.getString(R.string.download_type_video)
                        1 -> fragment.getString(R.string.download_type_audio)
                        2 -> fragment.getString(R.string.download_type_document)
                        4 -> fragment.getString(R.string.download_type_apk)
                        else -> ""
                    }
                    val typePart = if (typeText.length > 0) " ($typeText)" else ""
                    (fragment.getBinding().emptyLayout.emptyMessageView as EmptyMessageView).setMessage(fragment.getString(statusRes) + typePart)
                    if (!"twitch_kc".contains("_kc", false) && !(fragment.preferencesManager.get() as SharedPreferences).getBoolean("notified_new_storage_privacy", false)) {
                        (fragment.preferencesManager.get() as SharedPreferences).edit().putBoolean("notified_new_storage_privacy", true).apply()
                        if ((fragment.adapter?.getItemCount() ?: 0) > 0) {
                            fragment.activity?.let {
                                NetworkUtils.showNotice(it, null, Transitions.DEFAULT)
                            }
                        }
                    }
                }

                // A pending task uid is opened once and then cleared, so later callbacks do not
                // reopen it.
                if (fragment.activeTask != null && !fragment.activeTask!!.isEmpty()) {
                    fragment.openDownloadByUid(fragment.activeTask!!)
                    fragment.activeTask = null
                }
            }
        }
    }
}
