/*
 * Abstract data-binding bases for three row layouts. Each keeps its views as public fields passed
 * in by a subclass and holds one bindable variable: a download item, an app, or a list input item.
 * These bases add no listener or update logic.
 */
package app.ui.binding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.code.app.view.download.DownloadItem
import com.code.app.view.download.DownloadItemView
import com.code.app.view.main.listinput.ListInputItem
import com.code.domain.app.model.App
import databinding.DataBindingComponent
import databinding.ViewDataBinding

/**
 * The views and variable of a download row (list and card layouts).
 */
abstract class DownloadItemBindingBase(
    bindingComponent: DataBindingComponent?,
    root: View?,
    @JvmField val downloadItemView: DownloadItemView,
    @JvmField val thumbnail: ImageView,
    @JvmField val subtitle: TextView,
    @JvmField val title: TextView
) : ViewDataBinding(bindingComponent, root, 0) {
    @JvmField
    var downloadItem: DownloadItem? = null

    /**
     * Each concrete layout binding supplies this method, since the list and card layouts share
     * this base.
     */
    abstract fun setDownloadItemState(downloadItem: DownloadItem?)
}

/**
 * Card rows use the same base type, so both layouts must provide the same four views.
 */
typealias DownloadCardBindingBase = DownloadItemBindingBase

/**
 * The views and variable of an app row.
 */
abstract class AppItemBindingBase(
    bindingComponent: DataBindingComponent?,
    root: View?,
    @JvmField val imageAppIcon: ImageView,
    @JvmField val textViewAppDescription: TextView,
    @JvmField val textViewAppSocialContext: TextView,
    @JvmField val textViewAppName: TextView
) : ViewDataBinding(bindingComponent, root, 0) {
    @JvmField
    var app: App? = null
}

/**
 * The views and variable of a list input row.
 */
abstract class ListInputItemBaseBinding(
    bindingComponent: DataBindingComponent?,
    root: View?,
    @JvmField val ivIcon: ImageView,
    @JvmField val titleTextView: TextView
) : ViewDataBinding(bindingComponent, root, 0) {
    @JvmField
    var paramInput: ListInputItem? = null
}
