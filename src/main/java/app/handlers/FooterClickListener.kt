/*
 * Any other kind, or any other status, leaves the tap ignored.
 */
package app.handlers

import android.view.View
import app.download.list.BaseListAdapter

/** A tap on the load-more footer: kind 3 retries after a failed page (status 4). */
class FooterClickListener(private val adapter: BaseListAdapter, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 3 && adapter.loadMoreState.status == 4) {
            // Status moves to loading before the retry starts. The footer sits at index
            // items.size, just after the last item, so only that row is redrawn.
            adapter.loadMoreState.status = 2
            adapter.notifyItemChanged(adapter.items.size)
            adapter.retryAction?.invoke()
        }
    }
}
