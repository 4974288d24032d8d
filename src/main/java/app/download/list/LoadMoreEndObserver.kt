/*
 * Reacts to the loadMoreEnd flag. False re-arms loading more: a new ReloadAction, footer enabled,
 * request flag cleared and loadPending set, which makes getLoadMoreViewCount ignore any stored end
 * flag. True, while the footer is showing, records the end, clears loadPending and removes the
 * footer row at items.size.
 */
package app.download.list

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

class LoadMoreEndObserver(private val adapter: BaseListAdapter, private val viewModel: BaseListViewModel, private val rv: RecyclerView) : Observer<Any> {
    override fun onChanged(value: Any) {
        val end = value as Boolean
        if (!end) {
            adapter.retryAction = ReloadAction(viewModel)
            adapter.footerEnabled = true
            adapter.loadMoreRequested = false
            adapter.loadPending = true
            if (adapter.recyclerView == null) {
                adapter.recyclerView = rv
            }
            return
        }
        if (adapter.getLoadMoreViewCount() != 0) {
            adapter.loadPending = false
            adapter.loadMoreRequested = false
            adapter.loadMoreState.loadMoreEnd = end
            if (end) {
                adapter.notifyItemRangeRemoved(adapter.items.size, 1)
            } else {
                adapter.loadMoreState.status = 4
                adapter.notifyItemChanged(adapter.items.size)
            }
        }
    }
}
