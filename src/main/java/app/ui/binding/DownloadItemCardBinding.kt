/*
 * Binds a DownloadItem to a card layout whose views ViewDataBinding.mapBindings collects into a
 * 16-slot array, with slots for the ids in sViewsWithIds set by that map. Construction keeps the
 * download view, thumbnail, type icon and two text views, clears their tags and ends with
 * invalidateAll, so the first executeBindings fills every view. After that, setDownloadItemState
 * sets bit 0x1 and requests a rebind. executeBindings snapshots and clears the flags under lock,
 * and when 0x1 or 0x2 is set it pushes progress fields, the thumbnail, two visibilities and two
 * texts.
 */
package app.ui.binding

import adapters.BindingAdapters
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.imageutil.DataBindingUtils
import com.code.app.R
import com.code.app.view.download.DownloadItem
import com.code.app.view.download.DownloadItemView
import databinding.DataBindingComponent
import databinding.ViewDataBinding
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class DownloadItemCardBinding private constructor(
    bindingComponent: DataBindingComponent?,
    root: View,
    bindings: Array<Any?>
) : DownloadCardBindingBase(
    bindingComponent,
    root,
    bindings[1] as DownloadItemView,
    bindings[3] as ImageView,
    bindings[5] as TextView,
    bindings[2] as TextView
) {
    // 0x1: bound item changed, 0x2: full rebind requested
    @JvmField
    var mDirtyFlags: Long = -0x1L

    @JvmField
    val iconView: ImageView

    /**
     * Public entry point that maps the views under root into the array the private constructor
     * reads by index. For example, R.id.row_progress lands in slot 8, which init casts to
     * MaterialProgressBar.
     */
    constructor(bindingComponent: DataBindingComponent?, root: View) : this(
        bindingComponent,
        root,
        ViewDataBinding.mapBindings(bindingComponent, root, 16, null, sViewsWithIds)
    )

    init {
        // Views of the layout that this binding does not keep
        bindings[12] as ImageButton
        bindings[14] as ImageButton
        bindings[15] as ImageButton
        bindings[13] as ImageButton
        // A different view type in any of these slots throws ClassCastException here, at
        // construction, rather than later at bind time.
        bindings[8] as MaterialProgressBar
        bindings[7] as TextView
        bindings[11] as TextView
        bindings[6] as TextView
        bindings[9] as TextView
        bindings[10] as TextView
        T()
        downloadItemView.tag = null
        thumbnail.tag = null
        val cardView = bindings[0] as CardView
        cardView.tag = null
        iconView = bindings[4] as ImageView
        iconView.tag = null
        subtitle.tag = null
        title.tag = null
        setRootTag(root)
        // Replaces the initial all-bits value -0x1 with 0x2 and requests the first bind.
        invalidateAll()
    }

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
     * variableId is ignored, and a non-null value that is not a DownloadItem throws
     * ClassCastException.
     */
    public override fun setVariable(variableId: Int, variable: Any?): Boolean {
        this.setDownloadItemState(variable as DownloadItem?)
        return true
    }

    public override fun setDownloadItemState(downloadItem: DownloadItem?) {
        this.downloadItem = downloadItem
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x1L
        }
        z()
        requestRebind()
    }

    override fun executeBindings() {
        var mDirtyFlags: Long
        synchronized(this) {
            mDirtyFlags = this.mDirtyFlags
            this.mDirtyFlags = 0
        }

        val dlItem = this.downloadItem
        var showThumbnail = false
        var dlUpdateThumbnailSource: String? = null
        var dlUpdateSubtitle: String? = null
        var dlUpdateDownloadTitle: String? = null
        var dlUpdateIsImage = false
        var dlUpdateIsVideo = false
        if (mDirtyFlags and 0x3L != 0L) {
            // A null item or null update leaves every value at its default: null texts and source,
            // with both thumbnail and icon hidden.
            val dlUpdate = dlItem?.update
            if (dlUpdate != null) {
                dlUpdateIsImage = dlUpdate.isImage
                dlUpdateThumbnailSource = dlUpdate.thumbnailSource
                dlUpdateSubtitle = dlUpdate.downloadSubtitle
                dlUpdateDownloadTitle = dlUpdate.downloadTitle
                // Unlike in DownloadItemBinding, isVideo is read for image updates too, because
                // iconView's visibility below depends on it directly.
                dlUpdateIsVideo = dlUpdate.isVideo
            }
            if (mDirtyFlags and 0x3L != 0L) {
                mDirtyFlags = if (dlUpdateIsImage) {
                    mDirtyFlags or 0x8L
                } else {
                    mDirtyFlags or 0x4L
                }
            }
        }
        if (mDirtyFlags and 0x3L != 0L) {
            // Example: isImage false with isVideo true shows both the thumbnail and iconView.
            // isImage true with isVideo false shows the thumbnail and hides iconView.
            showThumbnail = if (dlUpdateIsImage) true else dlUpdateIsVideo
        }
        if (mDirtyFlags and 0x3L != 0L) {
            this.mBindingComponent!!.dataBindingUtils
            // A null item leaves the DownloadItemView's speed, ETA, progress and state as they
            // were, while the other views still get null or hidden values.
            if (dlItem != null) {
                this.downloadItemView.setSpeed(dlItem)
                this.downloadItemView.setETA(dlItem)
                this.downloadItemView.setProgress(dlItem)
                this.downloadItemView.setDownloadState(dlItem)
            }
            this.mBindingComponent!!.dataBindingUtils
            DataBindingUtils.loadImage(this.thumbnail, dlUpdateThumbnailSource)
            mBindingComponent!!.dataBindingUtils
            DataBindingUtils.setVisible(this.thumbnail, showThumbnail)
            mBindingComponent!!.dataBindingUtils
            // The type icon follows isVideo alone, independent of showThumbnail.
            DataBindingUtils.setVisible(this.iconView, dlUpdateIsVideo)
            BindingAdapters.setText(this.subtitle, dlUpdateSubtitle)
            BindingAdapters.setText(this.title, dlUpdateDownloadTitle)
        }
    }

    companion object {
        @JvmField
        val sViewsWithIds = SparseIntArray()

        init {
            sViewsWithIds.put(R.id.row_type_icon, 6)
            sViewsWithIds.put(R.id.row_subtitle, 7)
            sViewsWithIds.put(R.id.row_progress, 8)
            sViewsWithIds.put(R.id.row_size, 9)
            sViewsWithIds.put(R.id.row_speed, 10)
            sViewsWithIds.put(R.id.row_status, 11)
            sViewsWithIds.put(R.id.row_ad_overlay, 12)
            sViewsWithIds.put(R.id.row_buffering, 13)
            sViewsWithIds.put(R.id.row_artwork, 14)
            sViewsWithIds.put(R.id.row_controls, 15)
        }
    }
}
