/*
 * Callback interfaces for taps in lists. Both receive the adapter, the tapped view and the row
 * position, so one listener can serve several lists.
 */
package listener

import android.view.View
import app.download.list.BaseListAdapter

/** A tap on a list row. */
interface OnItemClickListener {
    fun onItemClick(adapter: BaseListAdapter, view: View, position: Int)
}

/** A tap on a button inside a list row. */
interface OnItemChildClickListener {
    fun onItemChildClick(adapter: BaseListAdapter, view: View, position: Int)
}
