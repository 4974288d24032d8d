/*
 * Adds to the adapter's backing list, then notifies only the new last position, so one row is
 * inserted instead of the whole list rebinding.
 */
package helpers

import adapter.ListInputAdapter
import com.code.app.view.main.listinput.ListInputItem

/**
 * Appends an entered title to a list being edited.
 */
object ListItemAdder {
    @JvmStatic
    fun addItem(title: String, adapter: ListInputAdapter) {
        adapter.data.add(ListInputItem(title))
        adapter.notifyItemInserted(adapter.data.size - 1)
    }
}
