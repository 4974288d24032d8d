/*
 * A row holder whose binding is chosen from the layout tag on the row's root view, plus small
 * helpers that look views up by id. ReloadAction exposes the view model's fetch as a no-argument
 * function for refresh and retry hooks.
 */
package app.download.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.adsource.lib.view.NativeAdSlot
import databinding.ViewDataBinding

/** A list row: its view, the data binding that shows its item, and an optional native-ad slot. */
open class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var adapter: BaseListAdapter? = null
    /** The generated binding of the row's layout, found by the layout tag its root carries. */
    var binding: ViewDataBinding? = when (view.tag) {
        "layout/download_item_list_content_0" -> app.ui.binding.FileInfoBinding(databinding.DataBindingComponent(), view)
        "layout/item_more_menu_0" -> app.ui.binding.MoreMenuItemBinding(databinding.DataBindingComponent(), view)
        else -> null
    }
    var adView: NativeAdSlot? = null

    /**
     * No cache is kept: each call searches the row's view tree again, and an unknown id gives
     * null.
     */
    fun findCachedView(viewId: Int): View? = itemView.findViewById(viewId)

    fun setVisible(viewId: Int, visible: Boolean) {
        // Hidden views are set to GONE, not INVISIBLE, so they take no space. An id that is not in
        // the row is ignored.
        itemView.findViewById<View>(viewId)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setText(viewId: Int, text: CharSequence?) {
        itemView.findViewById<TextView>(viewId)?.text = text
    }
}

/** Asks the view model for the next page, or for the whole list again (pull to refresh, retry). */
class ReloadAction(private val viewModel: BaseListViewModel) : () -> Unit {
    override fun invoke() = viewModel.fetch()
}
