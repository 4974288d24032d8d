/*
 * Copies a row's direct link to the clipboard on click; a group takes the link of the child at its
 * selected index. A missing or empty link shows an error toast instead, and a successful copy sets
 * the adapter's linkCopied flag.
 */
package filelist

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import app.holder.ClipboardHelper
import com.code.app.R
import com.code.app.downloader.model.FileInfo
import toast.ToastHelper

public class CopyLinkClickListener(
    val adapter: FileInfoListAdapter,
    val view: View,
    val item: FileInfo
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val link: String?
        if (!item.isGroup()) {
            link = item.getUrl()
        } else {
            // A group copies the link of its currently selected child
            val children = item.getChildren()
            // getOrNull gives null for an index of -1 or past the end, and that case then reports
            // as an invalid link.
            val selected = children?.getOrNull(item.getSelectedIndex())
            var selectedUrl: String? = null
            if (selected != null) {
                selectedUrl = selected.getUrl()
            }
            link = selectedUrl
        }
        val context = view.getContext()
        if (link == null || link.length == 0) {
            ToastHelper.show(context, R.string.error_invalid_url)
        } else {
            // The context of the view given at construction supplies both the clipboard service
            // and the toast.
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("Direct Link", link)
            ClipboardHelper.copy(clipboard, clipData, context, R.string.link_copied)
            adapter.linkCopied = true
        }
    }
}
