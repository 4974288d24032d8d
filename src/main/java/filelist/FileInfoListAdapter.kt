/*
 * Binds FileInfo rows of a download list and connects each row's editors to listener objects that
 * write changes back into the item. For media and group rows, bindItem attaches the copy-link,
 * resolution and time listeners. It then runs validateTimeRange, which marks start and end fields
 * whose stored millisecond times (parsed by parseTime, set by applyTimeInputs) fall outside
 * item.getSize() or out of order. Time watchers are kept as view tags under the view's own id, so
 * the next bind of a recycled row can detach them. linkCopied and preferences are exposed for the
 * listeners to use.
 */
package filelist

import android.content.Context
import android.content.SharedPreferences
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.code.app.R
import com.code.app.downloader.model.FileInfo
import com.code.app.view.base.BaseActivity
import com.code.app.view.download.filelist.FileInfoListViewModel
import utils.MyUtils
import app.download.list.BaseListAdapter
import app.download.list.ItemViewHolder
import app.tasks.PreferencesProvider

public class FileInfoListAdapter(
    recyclerView: RecyclerView,
    viewModel: FileInfoListViewModel,
    lifecycleOwner: BaseActivity
) : BaseListAdapter(recyclerView, R.layout.download_item_list_content, viewModel, lifecycleOwner, null, null, null) {
    /**
     * Starts false; CopyLinkClickListener sets it once a link has been handed to the clipboard.
     */
    @JvmField
    var linkCopied: Boolean = false

    /**
     * Read once at construction from the RecyclerView's context; ResolutionSelectedListener saves
     * the preferred resolution height here.
     */
    @JvmField
    val preferences: SharedPreferences = PreferencesProvider.getPreferences(recyclerView.getContext())

    /**
     * Reformats typed time text into colon-separated digit pairs. Null or empty text is left
     * untouched.
     */
    public fun sanitizeTimeInput(text: String?, inputView: EditText?): Unit {
        if (text != null && text.length != 0) {
            // Strip existing colons, then insert one after every pair of digits except the last
            var sourceStr = Regex(":").replace(text, "")
            // The lookahead stops the pair that ends the string from taking a colon: "1:2345"
            // strips to "12345" and becomes "12:34:5", while "1234" becomes "12:34".
            sourceStr = Regex("..(?!$)").replace(sourceStr, ColonAppendFunction)
            // The field is rewritten only when the text changed, so already formatted input keeps
            // its caret; after a rewrite the caret moves to the end. Exceptions from setText or
            // setSelection are swallowed, and the field keeps the typed text.
            if (!sourceStr.equals(text)) {
                try {
                    if (inputView != null) {
                        inputView.setText(sourceStr)
                    }
                    inputView?.setSelection(sourceStr.length)
                } catch (e: Throwable) {
                }
            }
            return
        }
        return
    }

    /**
     * Parses both fields with parseTime and stores the results on the item in milliseconds. A null
     * view or unparsable text stores 0; "1:30" stores 90000.
     */
    public fun applyTimeInputs(
        startTimeView: EditText?,
        endTimeView: EditText?,
        item: FileInfo
    ): Unit {
        val startEditable = if (startTimeView != null) startTimeView.getText() else null
        val startText = if (startEditable != null) startEditable.toString() else ""
        val startMillis = parseTime(startText)

        val endText = endTimeView?.getText()?.toString() ?: ""
        val endMillis = parseTime(endText)

        item.setStartTime(startMillis)
        item.setEndTime(endMillis)
        return
    }

    /**
     * Both entry points cast to FileInfo, so a null or non-FileInfo item throws at the cast.
     */
    fun onBindItem(holder: ItemViewHolder, item: Any): Unit {
        bindItem(holder, item as FileInfo)
        return
    }

    override fun bindItemDefault(holder: ItemViewHolder, item: Any?): Unit {
        bindItem(holder, item as FileInfo)
        return
    }

    /**
     * Base binding comes first, then listeners bound to this item. Copy-link, resolution and time
     * handling apply only to media or group items; other rows keep no time watchers after the
     * removal loop.
     */
    public fun bindItem(holder: ItemViewHolder, item: FileInfo): Unit {
        // The time watchers of the row's earlier bind come off first, so that neither the base
        // binding's texts nor typed times reach the item the row showed before.
        for (timeInputId in intArrayOf(R.id.input_start_time, R.id.input_end_time)) {
            val timeInput = holder.findCachedView(timeInputId) as EditText?
            (timeInput?.getTag(timeInputId) as TextWatcher?)?.let { timeInput?.removeTextChangedListener(it) }
        }
        // The super call is required, because a plain bindItemDefault call would re-enter this
        // override and recurse without end.
        super.bindItemDefault(holder, item)
        val v = holder.itemView
        if (v == null) {
            return
        } else {
            // The check listener looks up its item by adapter position when it fires, not by the
            // item captured here.
            val downloadCheck = holder.findCachedView(R.id.download_check) as CheckBox?
            if (downloadCheck != null) {
                downloadCheck.setOnCheckedChangeListener(
                    FileCheckChangeListener(this, holder)
                )
            }
            val downloadName = holder.findCachedView(R.id.download_name) as EditText?
            if (downloadName != null) {
                downloadName.addTextChangedListener(NameTextWatcher(this, holder))
            }
            val downloadName2 = holder.findCachedView(R.id.download_name) as EditText?
            if (downloadName2 != null) {
                // The item's own error shows first; for media and group rows, an empty name
                // replaces it with the no-filename error further down.
                downloadName2.setError(item.getError())
            }
            if (item.isMedia() || item.isGroup()) {
                val copyLink = holder.findCachedView(R.id.download_copy_link) as ImageButton?
                if (copyLink != null) {
                    copyLink.setOnClickListener(
                        CopyLinkClickListener(this, v, item)
                    )
                }
                val downloadResolution = holder.findCachedView(R.id.download_resolution) as Spinner?
                if (downloadResolution != null) {
                    downloadResolution.setOnItemSelectedListener(
                        ResolutionSelectedListener(
                            item,
                            this,
                            holder
                        )
                    )
                }
                val startTimeInput = holder.findCachedView(R.id.input_start_time) as EditText?
                if (startTimeInput != null) {
                    // Tagging the watcher under the view's id lets the removal loop at the top of
                    // the next bind find it; the end field uses 1 in the same way.
                    startTimeInput.addTextChangedListener(TimeTextWatcher(this, holder, item, 0).also { startTimeInput.setTag(R.id.input_start_time, it) })
                }
                val endTimeInput = holder.findCachedView(R.id.input_end_time) as EditText?
                if (endTimeInput != null) {
                    endTimeInput.addTextChangedListener(TimeTextWatcher(this, holder, item, 1).also { endTimeInput.setTag(R.id.input_end_time, it) })
                }
                val startTimeInputFocus = holder.findCachedView(R.id.input_start_time) as EditText?
                if (startTimeInputFocus != null) {
                    // Focus loss on either time field revalidates both fields, which covers edits
                    // that no watcher reports.
                    startTimeInputFocus.setOnFocusChangeListener(
                        TimeInputFocusListener(
                            this,
                            v,
                            holder,
                            item,
                            0
                        )
                    )
                }
                val endTimeInputFocus = holder.findCachedView(R.id.input_end_time) as EditText?
                if (endTimeInputFocus != null) {
                    endTimeInputFocus.setOnFocusChangeListener(
                        TimeInputFocusListener(
                            this,
                            v,
                            holder,
                            item,
                            1
                        )
                    )
                }
                val endTimeHint = holder.findCachedView(R.id.input_end_time) as EditText?
                if (endTimeHint != null) {
                    // The end hint shows item.getSize() formatted as a duration, the same value
                    // validateTimeRange compares end times against.
                    endTimeHint.setHint(MyUtils.formatDuration(item.getSize()))
                }
                val context = v.getContext()
                val downloadNameCheck = holder.findCachedView(R.id.download_name) as EditText?
                val nameText = if (downloadNameCheck != null) downloadNameCheck.getText() else null
                if ((nameText == null || nameText.length == 0) && downloadNameCheck != null) {
                    downloadNameCheck.setError(context.getString(R.string.error_no_filename))
                }
                // Validation runs once binding is complete, using times already stored on the
                // item, so a newly bound row shows its time errors before any focus change.
                val targetStartTime = holder.findCachedView(R.id.input_start_time) as EditText?
                val timeRangeCheck = holder.findCachedView(R.id.input_end_time) as EditText?
                validateTimeRange(
                    context,
                    targetStartTime,
                    timeRangeCheck,
                    item
                )
            }
            return
        }
    }

    companion object {
        /** Parses "s", "m:s" or "h:m:s" into milliseconds; 0 when a part is not a number. */
        @JvmStatic
        public fun parseTime(text: String): Long {
            // Only the whole string is trimmed: a part with inner spaces such as "1: 2" fails
            // toLong and gives 0. An empty string (one empty part) or more than three parts also
            // gives 0.
            val parts = text.trim().split(":")
            val millisPerSecond: Long = 1000
            var seconds: Long = 0
            try {
                if (parts.size == 3) {
                    val hours = parts[0].toLong() * 3600
                    // "1:02:03" gives 3600 + 120 + 3 = 3723 seconds, returned as 3723000 ms.
                    // seconds is assigned only after every part parses, so one bad part discards
                    // the others.
                    seconds = hours + parts[1].toLong() * 60 + parts[2].toLong()
                } else if (parts.size == 2) {
                    seconds = parts[0].toLong() * 60 + parts[1].toLong()
                } else if (parts.size == 1) {
                    seconds = parts[0].toLong()
                }
            } catch (e: Throwable) {
            }
            return millisPerSecond * seconds
        }

        /**
         * Sets or clears the error marks from the item's stored times, not the fields' text, and
         * compares them with item.getSize() in the same units.
         */
        @JvmStatic
        public fun validateTimeRange(
            context: Context,
            startTimeView: EditText?,
            endTimeView: EditText?,
            item: FileInfo
        ): Unit {
            val startMillis = item.getStartTime()
            val endMillis = item.getEndTime()
            // When size is 0 or less, the start check is skipped and any earlier start error is
            // left as it was.
            if (item.getSize() > 0) {
                if (startMillis >= item.getSize()) {
                    if (startTimeView != null) {
                        startTimeView.setError(context.getString(R.string.error_invalid_time))
                    }
                } else if (startTimeView != null) {
                    startTimeView.setError(null)
                }
            }
            val size = item.getSize()
            // End is invalid when it exceeds a positive size or when a positive end is at or
            // before start; an end of 0 never errors. With size 60000, start 10000 and end 5000,
            // the second clause fails.
            if ((1 <= size && size < endMillis) || (1 <= endMillis && endMillis <= startMillis)) {
                if (endTimeView != null) {
                    endTimeView.setError(context.getString(R.string.error_invalid_time))
                }
            } else if (endTimeView != null) {
                endTimeView.setError(null)
            }
            return
        }
    }
}
