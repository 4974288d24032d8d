/*
 * Binds a DownloadItem to a download row. The item's progress fields go to the DownloadItemView,
 * and its update's thumbnail source, group title and title go to an image view and two text views.
 * The thumbnail's dimension ratio is rewritten from the item's ratio string. setDownloadItemState
 * stores the item, sets bit 0x1 and requests a rebind; setVariable routes to it, and invalidateAll
 * replaces the flags with 0x2. executeBindings snapshots and clears the flags under lock, and
 * writes to views only when 0x1 or 0x2 was set.
 */
package app.ui.binding

import adapters.BindingAdapters
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.imageutil.DataBindingUtils
import com.code.app.R
import com.code.app.downloader.model.DownloadUpdate
import com.code.app.view.download.DownloadItem
import com.code.app.view.download.DownloadItemView
import androidx.constraintlayout.widget.ConstraintSet
import databinding.DataBindingComponent

class DownloadItemBinding(
    bindingComponent: DataBindingComponent?,
    root: View?,
    downloadItemView: DownloadItemView,
    thumbnail: ImageView,
    subtitle: TextView,
    title: TextView
) : DownloadItemBindingBase(
    bindingComponent,
    root,
    downloadItemView,
    thumbnail,
    subtitle,
    title
) {

    // 0x1: bound item changed, 0x2: full rebind requested
    @JvmField
    var mDirtyFlags: Long = 0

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
        val downloadItem = this.downloadItem
        var downloadItemRatio: String? = null
        var dlUpdate: DownloadUpdate? = null
        var dlUpdateThumbnailSource: String? = null
        var dlUpdateDownloadFolder: String? = null
        var dlUpdateDownloadTitle: String? = null
        var dlUpdateIsImage = false

        if (mDirtyFlags and 0x3L != 0L) {
            if (downloadItem != null) {
                downloadItemRatio = downloadItem.ratio
                dlUpdate = downloadItem.update
            }
            if (dlUpdate != null) {
                dlUpdateIsImage = dlUpdate.isImage
                dlUpdateThumbnailSource = dlUpdate.thumbnailSource
                dlUpdateDownloadFolder = dlUpdate.downloadGroupTitle
                dlUpdateDownloadTitle = dlUpdate.downloadTitle
            }
            if (mDirtyFlags and 0x3L != 0L) {
                // Bits 0x8 and 0x4 exist only in this local copy. 0x8 marks an image update and
                // 0x4 a non-image one, and only the 0x4 case goes on to read isVideo.
                mDirtyFlags = if (dlUpdateIsImage) {
                    mDirtyFlags or 0x8L
                } else {
                    mDirtyFlags or 0x4L
                }
            }
        }
        // Example: isImage false and isVideo true sets 0x4, so this reads true. With isImage true,
        // 0x4 is unset and this stays false, but showThumbnail is already true.
        val dlUpdateIsVideo = if (mDirtyFlags and 0x4L != 0L && dlUpdate != null) {
            dlUpdate.isVideo
        } else {
            false
        }
        // The thumbnail is shown for image or video updates. It is hidden otherwise, including
        // when the item or its update is null.
        val showThumbnail = if (mDirtyFlags and 0x3L != 0L) {
            if (dlUpdateIsImage) {
                true
            } else {
                dlUpdateIsVideo
            }
        } else {
            false
        }
        if (mDirtyFlags and 0x3L != 0L) {
            mBindingComponent!!.dataBindingUtils
            // A null item leaves the DownloadItemView's speed, ETA, progress and state untouched,
            // while the thumbnail and texts are still bound with null.
            if (downloadItem != null) {
                downloadItemView.setSpeed(downloadItem)
                downloadItemView.setETA(downloadItem)
                downloadItemView.setProgress(downloadItem)
                downloadItemView.setDownloadState(downloadItem)
            }
            mBindingComponent!!.dataBindingUtils
            // A null or empty ratio skips this block, so the thumbnail keeps whatever dimension
            // ratio an earlier bind gave it.
            if (downloadItemRatio.isNullOrEmpty() == false) {
                val cloneConstraints = ConstraintSet()
                // The thumbnail's direct parent must be a ConstraintLayout, or this cast throws
                // ClassCastException.
                val thumbLayout = thumbnail.parent as ConstraintLayout
                cloneConstraints.clone(thumbLayout)
                // The "W," prefix makes ConstraintLayout derive the width from the height. For
                // example, a ratio of 16:9 becomes "W,16:9".
                cloneConstraints.getConstraint(thumbnail.id).layout.dimensionRatio =
                    "W,$downloadItemRatio"
                cloneConstraints.applyTo(thumbLayout)
                thumbLayout.setConstraintSet(null)
                thumbLayout.requestLayout()
            }
            mBindingComponent!!.dataBindingUtils
            DataBindingUtils.loadImage(thumbnail, dlUpdateThumbnailSource)
            mBindingComponent!!.dataBindingUtils
            DataBindingUtils.setVisible(thumbnail, showThumbnail)
            BindingAdapters.setText(this.subtitle, dlUpdateDownloadFolder)
            BindingAdapters.setText(this.title, dlUpdateDownloadTitle)
        }
    }

    companion object {
        @JvmField
        val sViewsWithIds = SparseIntArray()

        init {
            sViewsWithIds.put(R.id.row_time, 5)
            sViewsWithIds.put(R.id.row_title, 6)
            sViewsWithIds.put(R.id.row_subtitle, 7)
            sViewsWithIds.put(R.id.row_progress, 8)
            sViewsWithIds.put(R.id.row_size, 9)
            sViewsWithIds.put(R.id.row_speed, 10)
            sViewsWithIds.put(R.id.row_status, 11)
            sViewsWithIds.put(R.id.row_ad_overlay, 12)
            sViewsWithIds.put(R.id.row_artwork, 13)
            sViewsWithIds.put(R.id.row_controls, 14)
        }
    }
}
