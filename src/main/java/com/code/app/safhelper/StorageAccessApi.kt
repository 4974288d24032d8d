/*
 * Each storage operation has a delegating form, and next to it are alias names that reduce to that
 * form. For example, mkdirs goes to createDirectory, which calls
 * requireDelegate().createDirectory. hasWriteAccess, hasFolderAccess, hasFolderAccessByPath,
 * hasFileAccess and hasFileAccessByFile all end in canWrite. Only requestAccess,
 * handleActivityResult and getFileLength have no body. copyFile, copyFileTo, isRestrictedPath and
 * the nullable getDocumentFile overload work without the delegate.
 */
package com.code.app.safhelper

import android.content.Context
import android.content.Intent
import android.content.UriPermission
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.code.app.safhelper.utils.UriFileOutputStream
import helpers.DocumentFileHelper
import java.io.File
import java.io.IOException
import storage.StorageHandle

/**
 * Storage access through the File API and granted SAF trees. StorageAccessImpl does the work;
 * SafDelegator hands every call on to it (requireDelegate). Names that callers use for the same
 * operation are joined here.
 */
interface StorageAccessApi {
    /**
     * With this default, the delegating bodies below call themselves again. So the implementation
     * that does the work overrides those methods, and a forwarding implementation overrides
     * requireDelegate instead.
     */
    fun requireDelegate(): StorageAccessApi = this

    /**
     * themeRes and onPermissionGrantedCallback may be null; the callback receives a path as a
     * String.
     */
    fun requestAccess(activity: FragmentActivity, path: String?, themeRes: Int?, alternative: Boolean, onPermissionGrantedCallback: ((String) -> Unit)?)

    /**
     * Returns true when it handled the result; SAMActivity then skips its own super call.
     */
    fun handleActivityResult(activity: AppCompatActivity, requestCode: Int, resultCode: Int, data: Intent?): Boolean

    fun getFileLength(path: String): Long

    fun renameFile(context: Context, source: File, target: File): Boolean = requireDelegate().renameFile(context, source, target)

    fun deleteFile(context: Context, file: File): Boolean = requireDelegate().deleteFile(context, file)

    fun deletePath(context: Context, path: String): Boolean = requireDelegate().deletePath(context, path)

    fun moveFilePath(context: Context, source: String, destination: String): Boolean =
        requireDelegate().moveFilePath(context, source, destination)

    fun createDirectory(context: Context, folderPath: String): Boolean = requireDelegate().createDirectory(context, folderPath)

    fun ensureDirectory(context: Context, folder: File): Boolean = requireDelegate().ensureDirectory(context, folder)

    /**
     * Null when nothing can be opened for the path.
     */
    fun getDocumentFile(context: Context, path: String, length: Long?): UriFileOutputStream? =
        requireDelegate().getDocumentFile(context, path, length)

    fun canWrite(context: Context, path: String): Boolean = requireDelegate().canWrite(context, path)

    fun getStorageInfo(context: Context, path: String): StorageHandle? = requireDelegate().getStorageInfo(context, path)

    fun getUri2(context: Context, path: String, allowNonInsideType: Boolean): Uri? =
        requireDelegate().getUri2(context, path, allowNonInsideType)

    fun exists2(path: String): Boolean = requireDelegate().exists2(path)

    /**
     * This nullable overload goes straight to DocumentFileHelper and bypasses requireDelegate.
     */
    fun getDocumentFile(context: Context?, path: String?): StorageHandle? = DocumentFileHelper.getStorageHandle(context, path)

    /** Android 11 and later keep other apps' Android/data and Android/obb folders out of reach. */
    fun isRestrictedPath(filePath: String): Boolean =
        android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R &&
            (filePath.contains("/Android/data/") || filePath.contains("/Android/obb/"))

    fun hasWriteAccess(context: Context, filePath: String): Boolean = canWrite(context, filePath)

    /**
     * The folder's absolute path goes to canWrite, like every access check here.
     */
    fun hasFolderAccess(context: Context, folder: File): Boolean = hasFolderAccessByPath(context, folder.absolutePath)

    fun hasFolderAccessByPath(context: Context, folder: String): Boolean = canWrite(context, folder)

    fun hasFileAccess(context: Context, filePath: String): Boolean = canWrite(context, filePath)

    fun hasFileAccessByFile(context: Context, file: File): Boolean = hasFileAccess(context, file.absolutePath)

    fun copyFile(context: Context, sourcePath: String, targetPath: String): Boolean = copyFileTo(context, File(sourcePath), File(targetPath))

    /**
     * copyTo with overwrite replaces an existing target. Any exception, such as one from a missing
     * source, gives false instead of being thrown.
     */
    fun copyFileTo(context: Context, sourceFile: File, targetFile: File): Boolean =
        runCatching { sourceFile.copyTo(targetFile, true).exists() }.getOrDefault(false)

    /**
     * Throws an IOException naming the path when getDocumentFile gives null.
     */
    @Throws(IOException::class)
    fun getStorageFile(context: Context, filePath: String, buffer: Long?): UriFileOutputStream =
        getDocumentFile(context, filePath, buffer) ?: throw IOException("Could not open $filePath")

    /**
     * The create flag is passed on as getUri2's allowNonInsideType argument.
     */
    fun getDocumentUri(context: Context, filePath: String, create: Boolean): Uri? = getUri2(context, filePath, create)

    /**
     * exists, mkdirs, both delete forms and moveFile are other names for the methods above.
     */
    fun exists(path: String): Boolean = exists2(path)

    fun mkdirs(context: Context, path: String): Boolean = createDirectory(context, path)

    fun createDirectory(context: Context, folder: File): Boolean = ensureDirectory(context, folder)

    fun delete(context: Context, file: File): Boolean = deleteFile(context, file)

    fun delete(context: Context, path: String): Boolean = deletePath(context, path)

    fun moveFile(context: Context, source: String, destination: String): Boolean = moveFilePath(context, source, destination)

    fun getDocument(context: Context, path: String): StorageHandle? = getStorageInfo(context, path)

    /**
     * Null when getStorageInfo finds nothing. Otherwise the pair holds the handle's permission and
     * path, and either of them may be null.
     */
    fun getPermission(context: Context, path: String): Pair<UriPermission?, String?>? =
        getStorageInfo(context, path)?.let { it.permission to it.path }
}
