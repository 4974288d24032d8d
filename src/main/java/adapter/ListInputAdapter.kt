/*
 * Shows a mutable list of ListInputItem rows. Each row inflates list_input_item, wraps its icon
 * and title views in a ListInputItemBinding, and on bind sets the row's item as the binding's
 * variable and applies it at once.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListInputItemBinding
import com.code.app.R
import com.code.app.view.main.listinput.ListInputItem
import databinding.DataBindingComponent

/**
 * The rows of an edited list: one title (and optional icon) per row.
 */
class ListInputAdapter(val data: MutableList<ListInputItem> = ArrayList()) : RecyclerView.Adapter<ListInputAdapter.Holder>() {

    class Holder(val binding: ListInputItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_input_item, parent, false)
        return Holder(ListInputItemBinding(DataBindingComponent(), view, view.findViewById(R.id.list_input_item_icon), view.findViewById(R.id.list_input_item_title)))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Variable slot 0 is where the binding reads its item from, and executePendingBindings
        // applies it now rather than on the next frame. Callers that change data must notify the
        // adapter themselves, since getItemCount only reads data.size.
        holder.binding.setVariable(0, data[position])
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int = data.size
}
