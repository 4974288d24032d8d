/*
 * Keeps one menu item and a dirty flag. Setting the item marks the binding dirty and calls
 * requestRebind, and executeBindings clears the flag and writes the text into the root, which must
 * be a TextView.
 */
package app.ui.binding

import android.view.View
import android.widget.TextView
import X.DataBindingComponent
import X.ViewDataBinding
import com.code.app.view.more.MoreMenuItem

/** Binds one MoreMenuItem to its row (item_more_menu): its title, or the label resource's text. */
class MoreMenuItemBinding(component: DataBindingComponent, root: View) : ViewDataBinding(component, root, 0) {
    @JvmField var paramItem: MoreMenuItem? = null
    private var dirty = false

    override fun invalidateAll() {
        dirty = true
        requestRebind()
    }

    override fun hasPendingBindings() = dirty

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        paramItem = value as MoreMenuItem?
        invalidateAll()
        return true
    }

    override fun executeBindings() {
        // A null item sets empty text, and an item whose title is null falls back to the string of
        // labelRes.
        dirty = false
        (root as TextView).text = paramItem?.let { it.title ?: root.context.getString(it.labelRes) }
    }
}
