/*
 * Binds a ListInputItem into an icon and a title view through the inherited paramInput.
 * setVariable stores the item and sets dirty bit 1, and invalidateAll sets 2. executeBindings
 * clears the flags under the lock and, when either bit is set, shows the icon view only for a
 * non-null icon, loads the icon with Glide and sets the title.
 */
package app.ui.binding

import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import X.DataBindingComponent
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.code.app.R
import com.code.app.view.main.listinput.ListInputItem
import logging.DataLog
import y5.BindingAdapters

class ListInputItemBinding(
    component: DataBindingComponent,
    root: View,
    icon: ImageView,
    title: TextView
) : ListInputItemBaseBinding(component, root, icon, title) {

    @JvmField
    var mDirtyFlags: Long = 0L

    companion object {
        @JvmField
        val sViewsWithIds = SparseIntArray()

        /**
         * Maps the list_input_dynamic id to slot 3 in a table shared by all instances.
         */
        init {
            sViewsWithIds.put(R.id.list_input_dynamic, 3)
        }
    }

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

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        this.paramInput = value as ListInputItem?
        synchronized(this) { this.mDirtyFlags = this.mDirtyFlags or 1L }
        z()
        requestRebind()
        return true
    }

    override fun executeBindings() {
        val dirtyFlags = synchronized(this) {
            val flags = this.mDirtyFlags
            this.mDirtyFlags = 0L
            flags
        }
        val input = this.paramInput
        var hasIcon = false
        var icon: Int? = null
        // title stays null and hasIcon stays false when no item is set or no dirty bit is on.
        val title: String?
        if ((dirtyFlags and 3L) != 0L) {
            if (input != null) {
                title = input.title
                icon = input.icon
            } else {
                title = null
            }
            if (icon != null) {
                hasIcon = true
            }
        } else {
            title = null
        }
        if ((dirtyFlags and 3L) != 0L) {
            mBindingComponent.dataBindingUtils.setVisible(ivIcon, hasIcon)
            // The Glide load sits in a try block, so any Throwable from it is caught and the title
            // below is still set. Visibility is applied before the load.
            try {
                Glide.with(ivIcon).load(icon).transition(DrawableTransitionOptions.withCrossFade()).apply(RequestOptions().centerCrop()).into(ivIcon)
            } catch (e: Throwable) {
                DataLog.forest
                g7.e_2.z()
            }
            BindingAdapters.setText(titleTextView, title)
        }
    }
}
