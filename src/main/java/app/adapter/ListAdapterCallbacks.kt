/*
 * Two row callbacks for BaseListAdapter: a grid span rule that gives special row types the full
 * width, and a long-press handler that enters selection mode through the adapter's bound fragment.
 */
package app.adapter

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.download.list.BaseListAdapter
import app.download.list.ItemViewHolder

/** Header, footer and empty rows span the whole grid; item rows take one column. */
class GridSpanSizeLookup(private val adapter: BaseListAdapter, private val manager: GridLayoutManager) : GridLayoutManager.SpanSizeLookup() {
    /**
     * For example, with spanCount 3, view types 273, 546, 819 and 1365 get three spans and any
     * other type gets one.
     */
    override fun getSpanSize(position: Int): Int =
        if (adapter.getItemViewType(position) in setOf(273, 546, 819, 1365)) manager.spanCount else 1
}

/** A long press on a row: the adapter's selection listener starts selecting with that row. */
class OnItemLongClick(private val adapter: BaseListAdapter, private val holder: ItemViewHolder) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val fragment = adapter.itemBinder?.fragment ?: return false
        // Selection mode is started only when no action mode is open, so later long presses only
        // toggle their own row.
        if (fragment.actionMode == null) fragment.startSelectionMode()
        fragment.toggleSelection(holder.bindingAdapterPosition)
        return true
    }
}
