/*
 * Adapts BaseListAdapter to the More tab's menu. Rows bind through the base adapter, and each tap
 * hands the row's item to the optional listener as a MoreMenuItem.
 */
package adapters

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.download.list.BaseListAdapter
import app.download.list.BaseListViewModel
import com.code.app.view.custom.EmptyMessageView
import app.dialog.RefreshView
import app.holder.MultiTypeHolder
import app.download.list.ItemViewHolder
import com.code.app.view.more.MoreMenuItem
import com.code.app.view.download.ItemLayoutFactory
import com.code.app.view.more.MoreMenuClickListener

/** The More tab's menu rows. */
class MoreMenuAdapter(
    recyclerView: RecyclerView, layoutRes: Int, viewModel: BaseListViewModel, owner: LifecycleOwner,
    refreshView: RefreshView?, emptyView: EmptyMessageView?, messageHolder: MultiTypeHolder?, val columns: Int,
) : BaseListAdapter(recyclerView, layoutRes, viewModel, owner, refreshView, emptyView, messageHolder) {
    var dataFactory: ItemLayoutFactory? = null
    var listener: MoreMenuClickListener? = null
    @JvmField var animate = true

    override fun bindItem(viewHolder: ItemViewHolder, item: Any?) {
        super.bindItem(viewHolder, item)
        // The listener is read at tap time, so it may be set after rows are bound. Every item in
        // the list must be a MoreMenuItem for this cast to hold.
        viewHolder.itemView.setOnClickListener { listener?.onItemClick(item as MoreMenuItem) }
    }

    /**
     * Sets the same animate field, for callers that use a setter method.
     */
    fun setAnimate(animate: Boolean) {
        this.animate = animate
    }
}
