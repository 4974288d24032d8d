/*
 * TextWatchers for a file list row's editable fields, where only afterTextChanged does work. The
 * name watcher looks up its row by the holder's current adapter position on every edit, so it
 * follows the row when items move. The time watcher keeps the item it was created for and fetches
 * both time fields from the holder's view cache on each edit.
 */
package filelist

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import app.download.list.ItemViewHolder
import com.code.app.R
import com.code.app.downloader.model.FileInfo

/** The name field: the typed text becomes the file name of the row at the holder's position. */
class NameTextWatcher(val adapter: FileInfoListAdapter, val holder: ItemViewHolder) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        (adapter.getItemAt(holder.getAdapterPosition()) as FileInfo?)?.fileName = s?.toString().orEmpty()
    }
}

/** A time field (mode 0 start, 1 end): the text is reformatted as h:m:s and both times are stored on the item. */
class TimeTextWatcher(val adapter: FileInfoListAdapter, val holder: ItemViewHolder, val item: FileInfo, val mode: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // Views are looked up on each edit rather than kept, and a missing view reaches both
        // adapter calls as null.
        val startView = holder.findCachedView(R.id.input_start_time) as EditText?
        val endView = holder.findCachedView(R.id.input_end_time) as EditText?
        adapter.sanitizeTimeInput(s?.toString(), if (mode == 0) startView else endView)
        adapter.applyTimeInputs(startView, endView, item)
    }
}
