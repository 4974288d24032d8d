/*
 * Records a group item's resolution choice from its spinner. It stores the chosen index, saves the
 * child's height as a preference when the app config allows, then copies the child's label onto
 * the item and rebinds the row.
 */
package filelist

import android.view.View
import android.widget.AdapterView
import com.code.app.downloader.model.FileInfo
import com.code.data.utils.AppConfigManager
import app.download.list.ItemViewHolder

public class ResolutionSelectedListener(
    val item: FileInfo,
    val adapter: FileInfoListAdapter,
    val holder: ItemViewHolder
) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?): Unit {
        // -1 makes the getOrNull lookup in CopyLinkClickListener find no child.
        item.setSelectedIndex(-1)
        return
    }

    override fun onItemSelected(
        parent: AdapterView<*>,
        view: View?,
        position: Int,
        id: Long
    ): Unit {
        // Repeating the stored position returns before any preference write or rebind.
        if (item.getSelectedIndex() == position) {
            return
        }
        // The index is stored before the child lookup, so an out-of-range position is still
        // recorded.
        item.setSelectedIndex(position)
        val children = item.getChildren()
        val child = children?.getOrNull(position)
        if (child == null) {
            return
        } else {
            val appConfig = AppConfigManager.cachedConfig
            if (appConfig.prefReso) {
                val prefs = adapter.preferences
                val editor = prefs.edit()
                editor.putInt("prefer_resolution_height", child.resolution.height)
                editor.apply()
            }
            // A child with a null or empty label leaves the old label in place and skips the
            // rebind.
            if (child.getLabel().isNullOrEmpty()) {
                return
            }
            item.setSelectedLabel(child.getLabel())
            adapter.notifyItemChanged(holder.getAdapterPosition())
            return
        }
    }
}
