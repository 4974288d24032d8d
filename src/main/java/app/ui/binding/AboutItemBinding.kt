/*
 * Binds one AboutItem into an icon view and three text views. setItem and setVariable store the
 * item, set bit 1 of mDirtyFlags and ask for a rebind, while invalidateAll sets the flags to 2.
 * executeBindings then takes and clears the flags under the lock, and writes the views only when
 * bit 1 or bit 2 is set.
 */
package app.ui.binding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import X.DataBindingComponent
import X.ViewDataBinding
import com.code.app.view.more.AboutItem
import y5.BindingAdapters

class AboutItemBinding(
    component: DataBindingComponent,
    root: View,
    @JvmField val ivIcon: ImageView,
    @JvmField val titleTextView: TextView,
    @JvmField val market: TextView,
    @JvmField val textAction: TextView
) : ViewDataBinding(component, root, 0) {

    @JvmField
    var paramItem: AboutItem? = null

    /**
     * Zero means nothing is pending, which is the only case where hasPendingBindings returns
     * false.
     */
    @JvmField
    var mDirtyFlags: Long = 0L

    override fun invalidateAll() {
        synchronized(this) { this.mDirtyFlags = 2L }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (this.mDirtyFlags == 0L) {
                return false
            }
        }
        return true
    }

    /**
     * variableId is not checked: any value is cast to AboutItem?, so a value of another type
     * throws ClassCastException.
     */
    override fun setVariable(variableId: Int, value: Any?): Boolean {
        setItem(value as AboutItem?)
        return true
    }

    override fun executeBindings() {
        // The snapshot and the reset happen under one lock, so a setItem that lands after this
        // point sets bit 1 again and gets its own pass.
        val dirtyFlags = synchronized(this) {
            val flags = this.mDirtyFlags
            this.mDirtyFlags = 0L
            flags
        }
        val item = this.paramItem
        var iconRes = 0
        var summary: String? = null
        var subtitle: String? = null
        var title: String? = null
        var showSubtitle = false
        if ((dirtyFlags and 3L) != 0L) {
            if (item != null) {
                summary = item.summary
                subtitle = item.subtitle
                iconRes = item.icon
                val context = root.context
                // Falls back to the string resource when no title text is set
                title = item.title
                if (title == null) {
                    title = context.getString(item.titleRes)
                }
            }
            // A non-null subtitle, even an empty one, makes the market view visible. A null item
            // leaves it hidden and leaves iconRes at 0.
            if (subtitle != null) {
                showSubtitle = true
            }
        }
        if ((dirtyFlags and 3L) != 0L) {
            ivIcon.setImageResource(iconRes)
            // The summary goes into titleTextView, and the resolved title goes into textAction.
            BindingAdapters.setText(titleTextView, summary)
            BindingAdapters.setText(market, subtitle)
            mBindingComponent.dataBindingUtils.setVisible(market, showSubtitle)
            BindingAdapters.setText(textAction, title)
        }
    }

    fun setItem(item: AboutItem?) {
        this.paramItem = item
        synchronized(this) { this.mDirtyFlags = this.mDirtyFlags or 1L }
        z()
        requestRebind()
    }
}
