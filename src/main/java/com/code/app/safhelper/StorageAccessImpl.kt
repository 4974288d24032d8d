/*
 * Moves, copies, renames, deletes and creates files on external storage, first with plain
 * java.io.File calls and then, when those fail or throw, through the document tree handle that
 * DocumentFileHelper.getStorageHandle returns for a path. Where a method checks for the app's own
 * /Android/data/<package> folder, paths there skip the document tree and use file uris. It also
 * runs the folder access flow. requestAccess stores a fresh StorageHandle and the callbacks, then
 * opens either the picker or an explanatory dialog. handleActivityResult persists the granted tree
 * permission and fills the handle's path and permission. It then notifies and clears the callbacks
 * on the activity's lifecycle scope.
 */
package com.code.app.safhelper

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.UriPermission
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.c_2
import com.code.app.R
import com.code.app.safhelper.utils.StalePermissionReleaser
import com.code.app.safhelper.utils.UriFileOutputStream
import com.code.app.view.download.ResultCallback
import app.support.DocumentTreeNode
import app.handlers.ActionClickListener
import handlers.PermissionComparator
import helpers.DocumentFileHelper
import io.reactivex.rxjava3.internal.operators.observable.n_2
import items.FileItem
import items.TreeItem
import kotlinx.coroutines.launch
import logging.LoggerHolder
import okio.buffer
import okio.sink
import okio.source
import storage.StorageHandle
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import kotlin.concurrent.thread

class StorageAccessImpl(val context: Context) : StorageAccessApi {
    /**
     * Handle of the access request in progress. requestAccess replaces it, handleActivityResult
     * matches request codes against it and fills its path and permission, and reset clears it.
     */
    var storageHandle: StorageHandle? = null
    lateinit var requestPath: String
    /**
     * resultCallback and messageCallback are one-shot: notifyResult calls them and then sets all
     * three callbacks back to null.
     */
    var resultCallback: ResultCallback? = null
    var pendingCallback: (() -> Unit)? = null
    var messageCallback: ((String) -> Unit)? = null
    /**
     * Dialog theme for showPermissionDialog; null falls back to R.style.AppDialog.
     */
    var themeRes: Int? = null

    companion object {
        /**
         * handleActivityResult treats PERM_DIALOG as a plain signal to dispatch the callbacks.
         * VOLUME_ACCESS_REQUEST is used by the volume access intent, and FOLDER_PERM_SDK30_UP by
         * every handle that requestAccess creates.
         */
        private const val PERM_DIALOG = 3930
        private const val VOLUME_ACCESS_REQUEST = 3929
        private const val FOLDER_PERM_SDK30_UP = 10002

        /**
         * exists2 treats any path starting with this prefix as a content uri rather than a file
         * path.
         */
        private const val SCHEME_CONTENT = "content"

        /**
         * Copies one file's bytes to target. Returns true only when at least one byte was written
         * and target then exists as a File. A missing or unavailable handle, a null uri or stream,
         * or an unreadable source gives false. Example: copying a zero-byte file writes 0 bytes,
         * so it returns false even though the target document was created.
         */
        fun copyFile(context: Context, source: File, target: File): Boolean {
            var copied = false
            val targetHandle = DocumentFileHelper.getStorageHandle(context, target.absolutePath)
            // the target is always written through its storage document, created when missing
            val outputSink = if (targetHandle != null && targetHandle.isAvailable()) {
                val uri = targetHandle.uriFor(target.absolutePath, true)
                val stream = if (uri != null) {
                    targetHandle.context.contentResolver.openOutputStream(uri)
                } else {
                    null
                }
                stream?.sink()?.buffer()
            } else {
                null
            }
            if (outputSink != null) {
                val path = source.absolutePath
                val isContainAndroid = path.contains(
                    "/Android/data/${context.packageName}",
                    ignoreCase = true
                )
                // Inside the app's own data folder a failed open is rethrown, so the caller sees
                // the exception. Elsewhere the failure falls back to the source's document node.
                val inputStream: InputStream? = if (isContainAndroid) {
                    try {
                        FileInputStream(File(path))
                    } catch (e: Throwable) {
                        // The sink is closed before rethrowing, so the target's output stream is
                        // not left open.
                        outputSink.close()
                        throw e
                    }
                } else {
                    try {
                        FileInputStream(File(path))
                    } catch (e: Throwable) {
                        // A null handle or a missing node leaves inputStream null, and the copy
                        // reports false.
                        val info = DocumentFileHelper.getStorageHandle(context, path)
                        info?.findNode(path)?.let {
                            context.contentResolver.openInputStream(it.uri)
                        }
                    }
                }
                val outputSize = if (inputStream != null) {
                    val inputSource = inputStream.source()
                    // Both use blocks close the source and the sink even when writeAll throws.
                    // writeAll returns the number of bytes copied, which becomes outputSize.
                    inputSource.use {
                        outputSink.use { sink ->
                            sink.writeAll(inputSource)
                        }
                    }
                } else {
                    // With nothing to read, the sink is still closed. The target may remain as an
                    // empty document, and the copy counts as failed.
                    outputSink.close()
                    0L
                }
                if (outputSize > 0L && target.exists()) {
                    copied = true
                }
            }
            return copied
        }

        /**
         * Returns null when path is not a listable directory, because File.listFiles does. Each
         * entry that passes the AcceptAllFileFilter built from filter is wrapped in a FileItem.
         */
        fun listFiles(path: String, filter: n_2): ArrayList<FileItem>? {
            val list = File(path).listFiles(AcceptAllFileFilter(filter))
            return list?.mapTo(ArrayList(list.size)) { FileItem(it) }
        }

    }

    /**
     * A plain File rename is tried first. A false result or an exception falls through to the
     * document node of source, which is found through the handle for target's path. On that
     * fallback only files are handled. The same parent means a name-only document rename, and a
     * different parent goes to moveFile, which copies and then deletes.
     */
    override fun renameFile(context: Context, source: File, target: File): Boolean {
        val result = kotlin.runCatching {
            if (source.exists() && source.renameTo(target)) {
                true
            } else {
                null
            }
        }.getOrNull()
        // result is only ever true or null, so null means the plain rename did not happen.
        return if (result != null) result else {
            val info = DocumentFileHelper.getStorageHandle(context, target.absolutePath)
            if (info == null || info.isAvailable().not()) {
                false
            } else {
                val documentFile = info.findNode(source.absolutePath)
                if (documentFile != null && documentFile.isFile()) {
                    val rename = if (source.parent == target.parent) {
                        documentFile.renameTo(target.name)
                    } else {
                        moveFile(context, source, target)
                    }
                    rename
                } else {
                    false
                }
            }
        }
    }

    /**
     * Deletes a file, or a folder recursively, with the File API. When that fails or throws, it
     * deletes the document node instead. For a path that does not exist, isFile and isDirectory
     * are both false, so it reaches the document lookup, where a missing node gives false.
     */
    override fun deleteFile(context: Context, file: File): Boolean {
        val result = kotlin.runCatching {
            if (file.isFile && file.delete()) {
                true
            } else if (file.isDirectory && file.deleteRecursively()) {
                true
            } else {
                null
            }
        }.getOrNull()
        return if (result != null) result else {
            val info = DocumentFileHelper.getStorageHandle(context, file.absolutePath)
            if (info == null || info.isAvailable().not()) {
                false
            } else {
                val node = info.findNode(file.absolutePath)
                node != null && node.delete()
            }
        }
    }

    override fun deletePath(context: Context, path: String): Boolean {
        return deleteFile(context, File(path))
    }

    override fun moveFilePath(context: Context, source: String, destination: String): Boolean {
        return moveFile(context, File(source), File(destination))
    }

    override fun createDirectory(context: Context, folderPath: String): Boolean {
        return ensureDirectory(context, File(folderPath))
    }

    /**
     * Returns true as soon as anything exists at the path. Otherwise it tries mkdirs, then
     * createFolder through an available handle; a missing or unavailable handle gives false.
     */
    override fun ensureDirectory(context: Context, folder: File): Boolean {
        return if (folder.exists()) {
            true
        } else {
            val fileResult = folder.mkdirs()
            if (fileResult) {
                true
            } else {
                val documentHandle = DocumentFileHelper.getStorageHandle(context, folder.absolutePath)
                documentHandle?.isAvailable() == true && documentHandle.createFolder(folder.absolutePath)
            }
        }
    }

    /**
     * Opens a UriFileOutputStream for path. Paths in the app folder get a file uri. Others reuse
     * the uri of the existing node from getUri2; passing true skips the tree-relative lookup
     * there. When there is no node yet, createUri creates one.
     */
    @Throws(IOException::class)
    override fun getDocumentFile(context: Context, path: String, length: Long?): UriFileOutputStream? {
        val isContainAndroid = path.contains("/Android/data/${context.packageName}", ignoreCase = true)
        val uri = when {
            isContainAndroid -> {
                val file = File(path)
                Uri.fromFile(file)
            }
            else -> getUri2(context, path, true) ?: createUri(context, path)
        }
        return uri?.let { UriFileOutputStream(context, it) }
    }

    /**
     * In the app folder, or with no usable handle, it creates missing parents and an empty file
     * with the File API and returns a file uri; the results of mkdirs and createNewFile are not
     * checked. createNewFile can throw IOException, which getDocumentFile declares. Otherwise the
     * handle supplies a uri with its create flag set.
     */
    fun createUri(
        context: Context,
        folderPath: String,
    ): Uri? {
        val info = DocumentFileHelper.getStorageHandle(context, folderPath)
        val isContainAndroid = folderPath.contains("/Android/data/${context.packageName}", ignoreCase = true)
        return if (isContainAndroid || info == null || !info.isAvailable()) {
            val file = File(folderPath)
            val parentIsNotExists = file.parentFile?.exists() == false
            if (parentIsNotExists) file.parentFile?.mkdirs()
            val fileExists = file.exists()
            if (!fileExists) file.createNewFile()
            Uri.fromFile(file)
        } else {
            info.uriFor(folderPath, true)
        }
    }

    /**
     * Tries four steps in order, stopping at the first that works: a File rename, a java.io copy,
     * and then a document copy through copyFile or copyRecursively. After a successful copy the
     * result is that of deleting source, so a copy whose source cannot be deleted returns false
     * while target stays.
     */
    fun moveFile(context: Context, source: File, target: File): Boolean {
        val renamed = kotlin.runCatching {
            source.renameTo(target)
        }.getOrNull()
        if (renamed == true) return true
        val result = kotlin.runCatching {
            if (source.isFile) {
                // copyTo throws when target already exists, because overwrite defaults to false.
                // runCatching turns that into null, so the document copy through copyFile is tried
                // next.
                source.copyTo(target)
                // Counts as success only when target exists afterwards. Otherwise control goes on
                // to the directory check, which gives null for a file.
                if (target.exists()) return@runCatching true
            }
            if (source.isDirectory && source.copyRecursively(target)) true else null
        }.getOrNull()
        val copied = if (result != null) result else {
            if (source.isFile) {
                copyFile(context, source, target)
            } else {
                copyRecursively(
                    context = context,
                    source = source,
                    target = target
                )
            }
        }
        return if (copied) {
            deleteFile(context, source)
        } else {
            false
        }
    }

    /**
     * Copies the children of source into target, recursing into folders. Returns false if any
     * child fails but still copies the others. An empty folder, or one that cannot be listed,
     * returns true because nothing was attempted.
     */
    fun copyRecursively(context: Context, source: File, target: File): Boolean {
        var result = true
        val oldPath = source.absolutePath
        val newPath = target.absolutePath
        val filter = n_2(20)
        // The document tree is used for content uris, on API 30 and above, or when source cannot
        // be read as a File; otherwise File listing is used.
        val items = if (oldPath.startsWith("content:")
            || listFilesUseDocument()
            || source.canRead().not()
        ) {
            // A content uri is parsed as it is. A file path is resolved with getUri2, allowing any
            // node in the tree.
            val documentUri = if (oldPath.startsWith("content:")) {
                Uri.parse(oldPath)
            } else {
                getUri2(context, oldPath, allowNonInsideType = true)
            }

            val documentFile = documentUri?.let {
                kotlin.runCatching {
                    DocumentTreeNode.createDocumentFile(context, it)
                }.getOrElse {
                    LoggerHolder.reportHandled()
                    null
                }
            }
            val childFiles = documentFile?.listChildren()
            val documentList = childFiles?.map { TreeItem(it) }
            // Only children that can be both read and written are kept. If none remain, File
            // listing is used as the fallback.
            val documentFilters = documentList?.filter { it.node.canRead() && it.node.canWrite() }
                ?.let(::ArrayList)
            if (documentFilters.isNullOrEmpty()) {
                listFiles(path = oldPath, filter = filter)
            } else {
                documentFilters
            }
        } else {
            listFiles(path = oldPath, filter = filter)
        }
        items?.forEach { item ->
            val oldFullPath = item.resolvePath(context)
            // The target path swaps the source prefix for the target's. Example: oldPath /a/x,
            // newPath /b and child /a/x/f.txt give /b/f.txt.
            val newFullPath = oldFullPath.replace(oldPath, newPath)
            val targetFile = File(newFullPath)
            // A folder is created and then copied with its own children.
            val itemCopied = if (item.isDirectory()) {
                // The && short-circuits, so a folder is copied into only after ensureDirectory
                // succeeds.
                ensureDirectory(context, targetFile) && copyRecursively(context, File(oldFullPath), targetFile)
            } else {
                // The result of creating the parent folder is not checked; copyFile alone decides
                // whether this child succeeded.
                targetFile.parentFile?.let { folder ->
                    ensureDirectory(
                        context, folder
                    )
                }
                val currentSource = File(oldFullPath)
                copyFile(context, currentSource, targetFile)
            }
            // One failed child marks the whole copy as failed, but the loop still goes on to the
            // rest.
            if (itemCopied.not()) result = false
        }
        return result
    }

    /**
     * With a handle, writability is just the handle's availability. Without one, devices below API
     * 23 have no runtime permission, so they report true. Newer devices report whether
     * WRITE_EXTERNAL_STORAGE has been granted.
     */
    override fun canWrite(context: Context, path: String): Boolean {
        val handle = DocumentFileHelper.getStorageHandle(context.applicationContext, path)
        return when {
            handle != null -> handle.isAvailable()
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> true
            else -> ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }
    }

    override fun getStorageInfo(context: Context, path: String): StorageHandle? {
        return DocumentFileHelper.getStorageHandle(context, path)
    }

    /**
     * In the app folder, or with no handle, it returns a file uri only when the file exists, else
     * null. With allowNonInsideType, or when the handle has no permission, it returns the node
     * found by findNode. Otherwise, for a path below the permission's root, it builds the document
     * uri from the relative path and falls back to findNode.
     */
    override fun getUri2(context: Context, path: String, allowNonInsideType: Boolean): Uri? {
        val info = DocumentFileHelper.getStorageHandle(context, path)
        val isContainAndroid = path.contains(
            "/Android/data/${context.packageName}",
            ignoreCase = true
        )
        return if (isContainAndroid || info == null) {
            if (File(path).exists().not()) null else {
                Uri.fromFile(File(path))
            }
        } else {
            if (allowNonInsideType) {
                info.findNode(path)?.uri
            } else {
                val permission = info.permission
                if (permission == null) {
                    info.findNode(path)?.uri
                } else {
                    // The root comes from the handle's path, else from the permission uri through
                    // getPathFromUri.
                    val rootPath = info.path
                        ?: c_2.getPathFromUri(context, permission.uri) ?: ""
                    if (path.startsWith(rootPath).not()) {
                        info.findNode(path)?.uri
                    } else {
                        // build the document uri below the granted tree from the relative path
                        val documentFile = try {
                            // Example: with root /storage/X, /storage/X/Music/a.mp3 becomes
                            // /Music/a.mp3, and /storage/X/Music/ becomes /Music. A path equal to
                            // the root gives the empty string, because a lone "/" is dropped.
                            val relativePath = path.replace(rootPath, "").let {
                                val root = if (it.startsWith("/")) it else "/$it"
                                if (root.endsWith("/")) {
                                    if (root.length == 1) "" else root.substring(
                                        0, root.length - 1
                                    )
                                } else {
                                    root
                                }
                            }
                            val treeUriString =
                                DocumentTreeNode.createDocumentFile(context, permission.uri).uri
                                    ?.toString()
                            if (treeUriString != null) {
                                // The relative path is appended to the tree document's uri string
                                // in Uri.encode form, so its slashes are encoded as %2F.
                                val treeUri = Uri.parse(treeUriString + Uri.encode(relativePath))
                                DocumentTreeNode.createDocumentFile(context, treeUri)
                            } else {
                                null
                            }
                        } catch (e: Throwable) {
                            LoggerHolder.reportHandled()
                            null
                        }
                        // When the built document is missing, or building it threw, the node is
                        // looked up through findNode instead.
                        documentFile?.uri ?: info.findNode(path)?.uri
                    }
                }
            }
        }
    }

    override fun exists2(path: String): Boolean {
        // For a content uri, opening and closing a stream without an exception counts as existing;
        // a null stream also counts.
        return if (path.startsWith(SCHEME_CONTENT)) {
            kotlin.runCatching {
                context.contentResolver.openInputStream(Uri.parse(path))?.close()
            }.isSuccess
        } else {
            // File.exists is true for folders as well. In the document fallback, though, only a
            // file node counts.
            val fileExists = File(path).exists()
            if (fileExists) {
                true
            } else {
                val handle = DocumentFileHelper.getStorageHandle(context, path)
                if (handle == null || handle.isAvailable().not()) false else {
                    handle.findNode(path)?.isFile() == true
                }
            }
        }
    }

    override fun getFileLength(path: String): Long {
        // File.length returns 0 for a missing file or a content uri string.
        return File(path).length()
    }

    override fun requestAccess(
        activity: FragmentActivity,
        path: String?,
        themeRes: Int?,
        alternative: Boolean,
        onPermissionGrantedCallback: ((String) -> Unit)?,
    ) {
        // start new request
        this.themeRes = themeRes
        messageCallback = onPermissionGrantedCallback
        requestPath = ""
        // The new handle uses FOLDER_PERM_SDK30_UP and an empty root. That makes
        // handleActivityResult load the root path from the persisted permission rather than
        // refreshing the handle. resultCallback is left as it was.
        storageHandle = StorageHandle(
            requestCode = FOLDER_PERM_SDK30_UP,
            context = activity.applicationContext,
            rootPath = requestPath,
        )
        // When alternative is false, the handle opens the picker at path. When it is true, the
        // explanation or volume-access route is used, with the empty requestPath as the fallback
        // path.
        when {
            alternative.not() -> launchPicker(activity = activity, startDirectory = path)
            else -> requestPermission(
                activity = activity, path = path ?: requestPath,
            )
        }
    }

    /**
     * Returns true when it consumed the result. A cancelled result still dispatches the callbacks,
     * with isUser true, but takes no permission.
     */
    override fun handleActivityResult(
        activity: AppCompatActivity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ): Boolean {
        if (requestCode == PERM_DIALOG) {
            dispatchCallback(activity, isUser = true)
            return true
        }
        val handle = storageHandle
        // Request codes that belong to no current handle return false, so the caller can handle
        // them. The volume access screen that requestPermission opens answers for the handle too.
        if (handle != null && (requestCode == handle.requestCode || requestCode == VOLUME_ACCESS_REQUEST)) {
            if (resultCode == Activity.RESULT_OK) {
                val uri = data?.data
                // take permission
                activity.grantUriPermission(
                    activity.packageName,
                    uri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                // Persisting the grant keeps the tree accessible after the app restarts.
                activity.contentResolver.takePersistableUriPermission(
                    uri!!,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                val ctx = handle.context
                // obtain permission info
                val shouldLoadRootPath = handle.requestCode == FOLDER_PERM_SDK30_UP || handle.rootPath.isEmpty()
                if (shouldLoadRootPath) {
                    // Persisted permissions are sorted with PermissionComparator(10), and the
                    // first one whose uri equals the returned uri is taken.
                    val matched = ctx.contentResolver.persistedUriPermissions.sortedWith(
                        PermissionComparator(10)
                    ).find {
                        val currentPermissionUri = it.uri
                        currentPermissionUri == uri
                    }

                    var rootData: String? = null
                    var permission: UriPermission? = null
                    if (matched != null) {
                        val treeId = c_2.splitTreeUri(matched).first
                        val treeUri = DocumentTreeNode.createDocumentFile(ctx, matched.uri).uri
                        val rootPath = c_2.getPathFromUri(ctx, treeUri)
                        // Path and permission are recorded only when the tree id is non-empty and
                        // a root path could be resolved. Otherwise both are set to null, clearing
                        // earlier values.
                        if (treeId.isNotEmpty() && rootPath.isNullOrEmpty().not()) {
                            rootData = c_2.toAbsolutePath(rootPath)
                            permission = matched
                        }
                    }

                    handle.path = rootData
                    handle.permission = permission
                } else {
                    handle.refresh()
                }
                // StalePermissionReleaser runs on a new thread, so the result handling does not
                // wait for it.
                thread(block = StalePermissionReleaser(ctx))
            }
            dispatchCallback(activity, isUser = true)
            return true
        }
        return false
    }

    /**
     * True on API 30 (R) and above, where copyRecursively lists through the document tree.
     */
    fun listFilesUseDocument(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }

    /**
     * lifecycleScope runs notifyResult on the main thread. It is cancelled when the activity is
     * destroyed, so the callbacks may then never run.
     */
    fun dispatchCallback(activity: FragmentActivity, isUser: Boolean) {
        activity.lifecycleScope.launch {
            notifyResult(isUser)
        }
    }

    /**
     * messageCallback receives the handle's resolved root path, or an empty string when no root
     * was found. pendingCallback is cleared here without being called. storageHandle is kept.
     */
    fun notifyResult(isUser: Boolean) {
        resultCallback?.invoke(isUser)
        messageCallback?.invoke(storageHandle?.path ?: "")
        resultCallback = null
        pendingCallback = null
        messageCallback = null
    }

    fun dispatchResult(isUser: Boolean) = notifyResult(isUser)

    /**
     * Unlike notifyResult, it also drops the handle and calls none of the callbacks.
     */
    fun reset() {
        storageHandle = null
        resultCallback = null
        pendingCallback = null
        messageCallback = null
    }

    /**
     * Outside TVs, and on TVs with API 29 and above or below API 24, the explanation dialog is
     * shown. TVs on API 24 to 28 ask for the whole volume that holds path. If no volume is found,
     * nothing is opened and no callback fires.
     */
    fun requestPermission(activity: FragmentActivity, path: String) {
        when {
            DeviceUtils.isTelevision(activity).not() -> showPermissionDialog(activity, path)
            else -> when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> showPermissionDialog(
                    activity, path
                )
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                    val file = File(path)
                    val storageManager = activity.getSystemService(Context.STORAGE_SERVICE) as StorageManager
                    val volume = storageManager.getStorageVolume(file)
                    if (volume != null) {
                        try {
                            // A null directory name asks for the entire volume. The answer comes
                            // back under VOLUME_ACCESS_REQUEST, which handleActivityResult accepts
                            // for the current handle.
                            val intent = volume.createAccessIntent(null)
                            if (intent != null) {
                                activity.startActivityForResult(intent, VOLUME_ACCESS_REQUEST, null)
                            }
                        } catch (e: ActivityNotFoundException) {
                            // With no activity to take the volume intent, the folder picker is
                            // opened instead.
                            launchPicker(activity = activity, startDirectory = path)
                        } catch (e: Throwable) {
                            Toast.makeText(
                                activity,
                                R.string.storage_permission_title,
                                Toast.LENGTH_LONG
                            ).show()
                            LoggerHolder.reportFailure()
                        }
                    }
                }
                else -> {
                    showPermissionDialog(
                        activity, path
                    )
                }
            }
        }
    }

    fun showPermissionDialog(activity: FragmentActivity, path: String) {
        val handle = storageHandle
        var message = ""
        // Handles made by requestAccess skip this, so their dialog shows only the general message.
        if (handle == null || handle.requestCode != FOLDER_PERM_SDK30_UP) {
            val requestFilePath = File(requestPath)
            val rootPath = when {
                // The folder name is taken from requestPath: a directory is used as it is, and a
                // file is replaced by its parent.
                requestFilePath.isDirectory -> {
                    requestFilePath.absolutePath
                }
                else -> requestFilePath.parent ?: ""
            }
            val storageRoots = c_2.getExternalStorageRoots(activity)
            val rootStorage = Environment.getExternalStorageDirectory().absolutePath
            var finalPath = rootPath
            // Example: /storage/emulated/0/Download is shown with the internal_storage string in
            // place of the external storage root. A path on another storage root gets the sd_card
            // string instead, and the last matching root wins.
            if (rootPath.startsWith(rootStorage)) {
                finalPath = rootPath.replace(
                    rootStorage, activity.getString(R.string.internal_storage)
                )
            } else {
                val externalCardName =
                    activity.getString(R.string.sd_card)
                storageRoots.forEach { root ->
                    if (rootPath.startsWith(root)) {
                        finalPath = rootPath.replace(root, externalCardName)
                    }
                }
            }
            message = activity.getString(R.string.storage_access_folder, finalPath)
        }

        val selectedTheme = themeRes ?: R.style.AppDialog

        // setCancelable(false) keeps back presses and outside touches from closing the dialog. The
        // builder gets placeholder listeners, and the real ones are set on the buttons after
        // show(). This skips AlertDialog's automatic dismissal, so each listener receives the
        // dialog.
        AlertDialog.Builder(
            activity, selectedTheme
        ).apply {
            setTitle(R.string.storage_access_title)
            setMessage("${activity.getString(R.string.storage_access_message)}\n\n$message")
            setCancelable(false)
            setPositiveButton(R.string.button_grant_access, EmptyDialogClickListener())
            setNegativeButton(R.string.button_not_now, EmptyDialogClickListener())
            // TVs get no app settings button, and the listener below is attached only where the
            // button exists.
            if (DeviceUtils.isTelevision(activity).not()) setNeutralButton(R.string.button_app_settings, EmptyDialogClickListener())
        }.show().run {
            getButton(AlertDialog.BUTTON_POSITIVE)
                ?.setOnClickListener(ActionClickListener(this@StorageAccessImpl, activity, path, this, 1))
            getButton(AlertDialog.BUTTON_NEGATIVE)
                ?.setOnClickListener(NotNowClickListener(0, this@StorageAccessImpl, this))
            if (DeviceUtils.isTelevision(activity).not()) {
                getButton(AlertDialog.BUTTON_NEUTRAL)
                    ?.setOnClickListener(AppSettingsClickListener(activity, 0))
            }
        }
    }

    /**
     * With no handle nothing is launched. On failure a toast and a failure report are the only
     * result, and the callbacks stay pending until notifyResult or reset.
     */
    fun launchPicker(activity: Activity, startDirectory: String?) {
        kotlin.runCatching {
            storageHandle?.launch(activity, startDirectory)
        }.onFailure {
            when (it) {
                is ActivityNotFoundException -> Toast.makeText(
                    activity, R.string.toast_folder_not_writable, Toast.LENGTH_LONG
                ).show()
                else -> Toast.makeText(
                    activity,
                    R.string.storage_permission_title,
                    Toast.LENGTH_LONG
                ).show()
            }
            LoggerHolder.reportFailure()
        }
    }

}
