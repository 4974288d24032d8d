/*
 * A ConstraintLayout with a URL field and a list of FileInfo rows, into which fetched file details
 * are merged. onFinishInflate binds the child views, and setup must run after it, once, to build
 * the view model and adapter that every list method reads. mergeFileInfo updates a matching row in
 * place or appends a new one, and both paths end in updateOptionButtons so button visibility
 * follows the row count. nextImageOption and prevImageOption move every row that has image options
 * to another child and copy that child's label onto the row.
 */
package com.code.app.view.download

import filelist.FileInfoListAdapter
import android.content.Context
import android.util.AttributeSet
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.code.app.R
import com.code.app.downloader.DownloaderUtils
import com.code.app.downloader.model.FileInfo
import com.code.app.utils.FileUtils
import com.code.app.view.base.BaseActivity
import com.code.app.view.download.filelist.FileInfoListViewModel
import exceptions.RestrictedManifestException
import java.io.File

class DownloadInputView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    companion object {
        const val DEFAULT_FLAGS = 0

        /**
         * Both names are sanitized first. Only when the name is locked and both fileName and
         * displayName are empty is a name made from the URL. A locked row with a display name but
         * an empty fileName keeps the empty fileName.
         */
        fun fillFileName(item: FileInfo) {
            item.fileName = FileUtils.sanitize(item.fileName)
            item.displayName = item.displayName?.let { FileUtils.sanitize(it) }

            if (item.isNameLocked && item.fileName.isEmpty()) {
                if (item.displayName.isNullOrEmpty()) {
                    var fileName = DownloaderUtils.getFileName(item.url, null, null)
                    // The name is cut at the first dot, not the last, so "a.b.mp4" becomes "a".
                    val pos = fileName.indexOf('.')
                    if (pos != -1) {
                        fileName = fileName.substring(0, pos)
                    }
                    item.fileName = fileName
                    item.displayName = item.fileName
                }
            }
        }

        /**
         * selectedIndex is stored even if it is past the children list. The label changes only
         * when that child exists and has a non-empty label, so otherwise the row keeps its old
         * label.
         */
        fun applyListItem(item: FileInfo, index: Int) {
            item.selectedIndex = index
            item.children?.getOrNull(index)?.let {
                if (!it.label.isNullOrEmpty()) {
                    item.label = it.label
                }
            }
        }
    }

    lateinit var etDownloadURL: EditText
    lateinit var tvFileInfo: TextView
    lateinit var tvErrorMessage: TextView
    lateinit var ibInfoReload: ImageButton
    lateinit var fileListView: RecyclerView
    lateinit var ibSelectAllDownload: ImageButton
    lateinit var ibNextImageOption: ImageButton
    lateinit var ibPrevImageOption: ImageButton

    lateinit var adapter: FileInfoListAdapter
    private lateinit var viewModel: FileInfoListViewModel

    /**
     * Reads the adapter, so reading this before setup throws, because adapter is lateinit.
     */
    val fileCount
        get() = adapter.itemCount

    private var initialized = false

    fun nextImageOption() {
        // On an empty list this returns before notifyDataSetChanged.
        if (adapter.data.size == 0) return
        adapter.data.forEach { item ->
            val size = item.children?.size ?: 0
            if (size > 0 && item.hasImageOptions) {
                // The index wraps forward: with 3 children, index 2 gives 3, which fails takeIf,
                // so it becomes 0.
                applyListItem(item, (item.selectedIndex + 1).takeIf { it < size } ?: 0)
            }
        }
        adapter.notifyDataSetChanged()
    }

    fun prevImageOption() {
        if (adapter.data.size == 0) return
        adapter.data.forEach { item ->
            val size = item.children?.size ?: 0
            if (size > 0 && item.hasImageOptions) {
                // The index wraps backward: with 3 children, index 0 gives -1, so it becomes size
                // - 1 = 2.
                applyListItem(item, (item.selectedIndex - 1).takeIf { it >= 0 } ?: (size - 1))
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * A row matches on an equal URL or on an equal hash that is non-empty on both sides, and the
     * first match wins. Returns the updated existing row, or the incoming object if it was
     * appended.
     */
    fun mergeFileInfo(fileInfo: FileInfo): FileInfo {
        // Look for an existing entry with the same URL or the same non-empty hash
        var index = -1
        var fileItem: FileInfo? = null
        for (i in 0 until adapter.itemCount) {
            // Null rows are skipped.
            val row = adapter.getItemAt(i) as FileInfo? ?: continue
            if (row.url == fileInfo.url || (
                    !row.hash.isNullOrEmpty() &&
                        !fileInfo.hash.isNullOrEmpty() &&
                        row.hash == fileInfo.hash
                    )
            ) {
                index = i
                fileItem = row
                break
            }
        }

        if (fileItem != null) {
            // The name is not touched when locked. An extension is appended only when the current
            // name lacks it. Example: name "video", incoming "x.mp4" with a mime type MimeTypeMap
            // maps to "mp4" gives "video.mp4". If the mime extension is missing or "bin", the
            // incoming name's extension is used instead. An incoming name with no extension
            // appends nothing, because endsWith("") is true.
            if (!fileItem.isNameLocked && fileInfo.fileName.isNotEmpty()) {
                when {
                    fileItem.fileName.isEmpty() -> fileItem.fileName = fileInfo.fileName
                    else -> {
                        val extFileName = File(fileInfo.fileName).extension
                        val extMime = if (fileInfo.mimeType.isNullOrEmpty().not()) {
                            MimeTypeMap.getSingleton().getExtensionFromMimeType(fileInfo.mimeType)
                        } else null
                        if (extMime == null || extMime == "bin") {
                            if (!fileItem.fileName.endsWith(extFileName)) {
                                fileItem.fileName = "${fileItem.fileName}.$extFileName"
                            }
                        } else if (extMime == extFileName) {
                            if (!fileItem.fileName.endsWith(extFileName)) {
                                fileItem.fileName = "${fileItem.fileName}.$extFileName"
                            }
                        } else {
                            if (!fileItem.fileName.endsWith(extMime)) {
                                fileItem.fileName = "${fileItem.fileName}.$extMime"
                            }
                        }
                    }
                }
            }
            // Only positive or non-empty incoming values overwrite, so a sparser later update does
            // not erase known details.
            if (fileInfo.fileSize > 0L) {
                fileItem.fileSize = fileInfo.fileSize
            }
            if (fileInfo.fileDetails.size > 0) {
                fileItem.fileDetails = fileInfo.fileDetails
            }
            if (!fileInfo.label.isNullOrEmpty()) {
                fileItem.label = fileInfo.label
            }
            if (!fileInfo.mimeType.isNullOrEmpty()) {
                fileItem.mimeType = fileInfo.mimeType
            }
            if (!fileInfo.thumbnailUrl.isNullOrEmpty()) {
                fileItem.thumbnailUrl = fileInfo.thumbnailUrl
            }
            // URL and headers are replaced as a pair, and never while the row holds a
            // RestrictedManifestException.
            if (!fileInfo.manifestUrl.isNullOrEmpty() && fileItem.error !is RestrictedManifestException) {
                fileItem.manifestUrl = fileInfo.manifestUrl
                fileItem.manifestHeaders = fileInfo.manifestHeaders
            }
            // These flags can only be turned on by a merge, never cleared.
            if (fileInfo.isSelected) {
                fileItem.isSelected = fileInfo.isSelected
            }
            if (fileInfo.isHiddenFile) {
                fileItem.isHiddenFile = fileInfo.isHiddenFile
            }
            if (fileInfo.isInfoFetched) {
                fileItem.isInfoFetched = true
            }
            if (fileInfo.isGroup && !fileItem.isGroup) {
                // Adopted children take the existing row's groupId, and the row the variant picked for them.
                fileItem.children = fileInfo.children?.onEach { it.groupId = fileItem.groupId }
                fileItem.selectedIndex = fileInfo.selectedIndex
            }
            // The lock is copied unconditionally, before fillFileName, which depends on it.
            fileItem.isNameLocked = fileInfo.isNameLocked
            if (fileItem.displayName.isNullOrEmpty()) {
                fileItem.displayName = fileItem.fileName
            }
            fillFileName(fileItem)
            // Rows stay in place, so the matched index is still this row's position.
            adapter.notifyItemChanged(index)
        } else {
            // A new row is appended at the end and reported as a single insertion.
            fillFileName(fileInfo)
            adapter.data.also {
                it.add(fileInfo)
                val position = it.size - 1
                adapter.notifyItemRangeInserted(position, 1)
                adapter.onCountReached(1)
            }
        }

        updateOptionButtons()
        return fileItem ?: fileInfo
    }

    fun updateOptionButtons() {
        // The list shows only when it has rows, and select-all only with two or more. Prev and
        // next share one visibility.
        fileListView.isVisible = adapter.itemCount != 0
        ibSelectAllDownload.isVisible = adapter.itemCount > 1
        ibNextImageOption.isVisible = adapter.data.any { it.hasImageOptions }
        ibPrevImageOption.isVisible = ibNextImageOption.isVisible
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // In the layout editor the fields stay unassigned, so the other methods must not run
        // there.
        if (isInEditMode) {
            return
        }

        etDownloadURL = findViewById(R.id.etDownloadURL)

        tvFileInfo = findViewById(R.id.tvFileInfo)
        tvErrorMessage = findViewById(R.id.tvErrorMessage)

        ibInfoReload = findViewById(R.id.ibInfoReload)

        fileListView = findViewById(R.id.fileListView)

        ibSelectAllDownload = findViewById(R.id.ibSelectAllDownload)
        ibNextImageOption = findViewById(R.id.ibNextImageOption)
        ibPrevImageOption = findViewById(R.id.ibPrevImageOption)
    }

    /**
     * The identity check matters when the caller passes the adapter's own list: clearing it first
     * would empty it before addAll.
     */
    fun setFileList(fileList: List<FileInfo>) {
        adapter.data.also {
            if (fileList !== it) {
                it.clear()
                it.addAll(fileList)
            }
        }
        adapter.notifyDataSetChanged()
        updateOptionButtons()
    }

    /**
     * The guard makes later calls no-ops, so the activity and view model from the first call stay
     * in use. fileListView must already be bound by onFinishInflate.
     */
    fun setup(activity: BaseActivity) {
        if (!initialized) {
            initialized = true

            viewModel = activity.getViewModel(FileInfoListViewModel::class.java)

            adapter = FileInfoListAdapter(fileListView, viewModel, activity)
            adapter.isFooterEnabled = false
            // refreshView may be null, in which case nothing is set.
            adapter.refreshView?.allowRefresh = false

            // Starting empty runs updateOptionButtons, which hides the list and all option
            // buttons.
            setFileList(arrayListOf())
        }
    }
}
