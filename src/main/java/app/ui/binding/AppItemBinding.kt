/*
 * Binds one App to a list row. Glide loads the app's image URL into the icon view, and the name,
 * description and social context go to three text views. setVariable stores the app, sets bit 0x1
 * and requests a rebind, while invalidateAll replaces the flags with 0x2. executeBindings then
 * takes and clears the flags under the object's lock, and writes to the views only when one of
 * those bits was set.
 */
package app.ui.binding

import adapters.BindingAdapters
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.code.app.R
import com.code.app.utils.ImageUtils
import com.code.domain.app.model.App
import databinding.DataBindingComponent
import logging.ErrorLogger

class AppItemBinding(
    bindingComponent: DataBindingComponent?,
    root: View?,
    icon: ImageView,
    description: TextView,
    socialContext: TextView,
    name: TextView
) : AppItemBindingBase(
    bindingComponent,
    root,
    icon,
    description,
    socialContext,
    name
) {
    // 0x1: bound app changed, 0x2: full rebind requested
    @JvmField
    var mDirtyFlags: Long = 0

    /**
     * Reads the flags under the same lock that setVariable and executeBindings use, so a bit set
     * on another thread is seen here.
     */
    public override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    public override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L
        }
        this.requestRebind()
    }

    /**
     * variableId is ignored and any value is cast to App?, so a non-null value that is not an App
     * throws ClassCastException. Null is accepted, and every view is later bound with null.
     */
    public override fun setVariable(variableId: Int, variable: Any?): Boolean {
        this.app = variable as App?
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x1L
        }
        z()
        requestRebind()
        return true
    }

    override fun executeBindings() {
        // Snapshot and reset share one synchronized block. A setVariable that arrives during
        // binding therefore sets a fresh bit and schedules another pass instead of being cleared
        // unseen.
        var mDirtyFlags: Long
        synchronized(this) {
            mDirtyFlags = this.mDirtyFlags
            this.mDirtyFlags = 0
        }
        val app = this.app
        var appName: String? = null
        var appImageUrl: String? = null
        var appSocialContext: String? = null
        var appDescription: String? = null

        if (mDirtyFlags and 0x3L != 0L) {
            // With a null app the four values stay null and are still bound, as happens after
            // invalidateAll when no app has been set.
            if (app != null) {
                appName = app.name
                appImageUrl = app.imageUrl
                appSocialContext = app.socialContext
                appDescription = app.description
            }
            if (mDirtyFlags and 0x3L != 0L) {
                this.mBindingComponent!!.dataBindingUtils
                // Any Throwable from the Glide request is logged and swallowed, so the three text
                // views below are still set.
                try {
                    Glide.with(this.imageAppIcon)
                        .load(appImageUrl)
                        .transition(ImageUtils.defaultOptions)
                        .apply(RequestOptions().fitCenter())
                        .into(this.imageAppIcon)
                }
                catch (e: Throwable) {
                    ErrorLogger.logError()
                }
                BindingAdapters.setText(this.textViewAppDescription, appDescription)
                BindingAdapters.setText(this.textViewAppSocialContext, appSocialContext)
                BindingAdapters.setText(this.textViewAppName, appName)
            }
        }
    }

    companion object {
        @JvmField
        val sViewsWithIds = SparseIntArray()

        init {
            sViewsWithIds.put(R.id.app_item_clear, 5)
        }
    }
}
