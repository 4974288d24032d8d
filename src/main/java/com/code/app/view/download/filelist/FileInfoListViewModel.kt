/*
 * fetch and reload are both no-ops, so calling either never reloads or clears the rows.
 */
package com.code.app.view.download.filelist

import app.download.list.BaseListViewModel

/** The link dialog's file list: DownloadInputView sets its rows itself, so there is nothing to load. */
class FileInfoListViewModel : BaseListViewModel() {
    override fun fetch() {}

    override fun reload() {}
}
