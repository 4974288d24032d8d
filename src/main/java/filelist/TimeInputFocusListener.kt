/*
 * Revalidates both time fields of a row when either field loses focus. It fetches the fields from
 * the holder again and checks them against the item's stored times through validateTimeRange;
 * gaining focus does nothing.
 */
package filelist

import android.view.View
import android.widget.EditText
import com.code.app.R
import com.code.app.downloader.model.FileInfo
import app.download.list.ItemViewHolder

public class TimeInputFocusListener(
    val adapter: FileInfoListAdapter,
    val view: View,
    val holder: ItemViewHolder,
    val item: FileInfo,
    val mode: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            return
        } else {
            val context = this.view.getContext()
            val startInputView = holder.findCachedView(R.id.input_start_time) as EditText?
            val endInputView = holder.findCachedView(R.id.input_end_time) as EditText?
            FileInfoListAdapter.validateTimeRange(context, startInputView, endInputView, item)
            return
        }
    }
}
