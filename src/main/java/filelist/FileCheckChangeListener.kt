/*
 * Writes a checkbox's state into the FileInfo at the holder's adapter position at toggle time, so
 * a recycled row updates the item it now shows; a null lookup is ignored.
 */
package filelist

import android.widget.CompoundButton
import com.code.app.downloader.model.FileInfo
import app.download.list.ItemViewHolder

public class FileCheckChangeListener(
    val adapter: FileInfoListAdapter,
    val holder: ItemViewHolder
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val info = adapter.getItemAt(holder.getAdapterPosition()) as FileInfo?
        if (info != null) {
            info.isChecked = isChecked
        }
    }
}
