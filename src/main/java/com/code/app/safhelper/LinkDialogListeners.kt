/*
 * Click listeners for the link dialog's buttons. The download button turns the adapter's FileInfo
 * rows into the files it hands to DownloadInputController.checkPermissionsAndDownload.
 */
package com.code.app.safhelper

import com.code.app.R

/** A button listener that does nothing; the real one is set on the button after show(). */
class EmptyDialogClickListener : android.content.DialogInterface.OnClickListener {
    override fun onClick(dialog: android.content.DialogInterface?, which: Int) {}
}

/**
 * The link dialog's download button: the checked rows (every row when none is checked) go to the
 * download, a row with variants as its picked variant under the row's name.
 */
class DownloadButtonClickListener(
    val kind: Int,
    val urlRef: kotlin.jvm.internal.Ref.ObjectRef<String?>,
    val controller: com.code.app.view.download.DownloadInputController
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        // With no input view, adapter or items, no download starts. Example: a checked row
        // clip.mp4 whose selectedIndex 1 picks from the children a.mp4 and b.webm sends child b,
        // renamed clip.webm. An index outside children sends the row itself. The chosen child is
        // renamed in place.
        val rows = controller.inputView?.adapter?.items?.filterIsInstance<com.code.app.downloader.model.FileInfo>() ?: return
        // A picked variant is saved under the row's listed name, with the variant's own extension (".m4a" for audio)
        val files = rows.filter { it.isChecked }.ifEmpty { rows }.map { row ->
            row.children?.getOrNull(row.selectedIndex)
                ?.also { it.name = row.name.substringBeforeLast('.') + com.code.app.utils.FileUtils.getFileExtension(it.name, true) } ?: row
        }
        // This list is empty only when the adapter holds no FileInfo rows.
        if (files.isEmpty()) return
        controller.checkPermissionsAndDownload(files, controller.getDownloadPath(), controller.activity)
    }
}

/** Kind 1: the paste button puts the copied link into the link field. */
class PasteLinkClickListener(val activity: androidx.fragment.app.FragmentActivity, val kind: Int) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        // With no link on the clipboard, the field stays as it is.
        val url = text.UrlTextUtils.getClipboardUrl(activity) ?: return
        v?.rootView?.findViewById<android.widget.EditText>(R.id.etDownloadURL)?.setText(url)
    }
}
