/*
 * Forwards a row tap to the list adapter's click listener, with the holder's current adapter
 * position.
 */
package androidx.mediarouter.app

import android.view.View
import app.download.list.BaseListAdapter
import app.download.list.ItemViewHolder

/** Kind 1: reports a row tap to the adapter's listener. */
class RowClickListener(private val kind: Int, private val adapter: BaseListAdapter, private val holder: ItemViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        val position = holder.bindingAdapterPosition
        // A negative position means the holder is no longer bound to the adapter, so the tap is
        // dropped.
        if (position >= 0) adapter.clickListener?.onItemClick(adapter, view, position)
    }
}
