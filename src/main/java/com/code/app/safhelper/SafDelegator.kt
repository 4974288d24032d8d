/*
 * Forwards the StorageAccessApi calls to a StorageAccessImpl held in delegate, which initDelegate
 * creates. Any forwarded call made before that fails in requireDelegate with an
 * IllegalStateException. getDocumentFile differs, going straight to DocumentFileHelper without
 * needing a delegate. getAvailableSpace adds a staged free-space lookup: StatFs on the path, then
 * StatFs on the matching external cache directory, then fstatvfs on a document descriptor.
 */
package com.code.app.safhelper

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.os.StatFs
import android.system.Os
import androidx.fragment.app.FragmentActivity
import com.code.app.safhelper.utils.UriFileOutputStream
import java.io.File
import java.io.IOException

class SafDelegator(private val appContext: Context) : StorageAccessApi {
    /**
     * Stays null until initDelegate runs.
     */
    private var delegate: StorageAccessImpl? = null

    override fun requireDelegate(): StorageAccessApi {
        return checkNotNull(delegate) {
            "You need to initialize SAM first. Call 'initWith' or 'initWithPermissionRequest' to init."
        }
    }

    fun initDelegate() {
        val iterator = SafSingleton.pendingRequests.iterator()
        // If SafSingleton.pendingRequests has any entry, initialization stops by throwing what
        // B.i_2.d returns for the iterator, and no delegate is created.
        if (iterator.hasNext()) {
            throw B.i_2.d(iterator)
        }
        val newDelegate = StorageAccessImpl(appContext.applicationContext)
        // An existing delegate that is not equal to the new one gets reset() before it is
        // replaced.
        if (newDelegate != delegate) {
            delegate?.reset()
        }
        delegate = newDelegate
    }

    /**
     * Initializes only by running initDelegate, so it throws under the same pending-request
     * condition.
     */
    fun initWithPath(context: Context, storagePath: String) {
        initDelegate()
    }



    override fun requestAccess(
        activity: FragmentActivity,
        path: String?,
        themeRes: Int?,
        alternative: Boolean,
        onPermissionGrantedCallback: ((String) -> Unit)?
    ) {
        requireDelegate().requestAccess(activity, path, themeRes, alternative,  onPermissionGrantedCallback)
    }

    override fun handleActivityResult(activity: androidx.appcompat.app.AppCompatActivity, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return requireDelegate().handleActivityResult(activity, requestCode, resultCode, data)
    }
    override fun getDocumentFile(context: Context?, path: String?): D0.d_2? = helpers.DocumentFileHelper.getStorageHandle(context, path)

    override fun isRestrictedPath(filePath: String): Boolean {
        return requireDelegate().isRestrictedPath(filePath)
    }

    override fun hasWriteAccess(context: Context, filePath: String): Boolean {
        return requireDelegate().hasWriteAccess(context, filePath)
    }


    /**
     * File overloads pass the absolute path to the string variants.
     */
    override fun hasFolderAccess(context: Context, folder: File): Boolean {
        return hasFolderAccessByPath(context, folder.absolutePath)
    }

    override fun hasFolderAccessByPath(context: Context, folder: String): Boolean {
        return requireDelegate().hasFolderAccessByPath(context, folder)
    }

    override fun hasFileAccess(context: Context, filePath: String): Boolean {
        return requireDelegate().hasFileAccess(context, filePath)
    }

    override fun hasFileAccessByFile(context: Context, file: File): Boolean {
        return hasFileAccess(context, file.absolutePath)
    }

    override fun copyFile(context: Context, sourcePath: String, targetPath: String): Boolean {
        return requireDelegate().copyFile(context, sourcePath, targetPath)
    }


    override fun copyFileTo(context: Context, sourceFile: File, targetFile: File): Boolean {
        return requireDelegate().copyFileTo(context, sourceFile, targetFile)
    }


    @Throws(IOException::class)
    override fun getStorageFile(context: Context, filePath: String, buffer: Long?): UriFileOutputStream {
        return requireDelegate().getStorageFile(context, filePath, buffer)
    }
    override fun getDocumentUri(context: Context, filePath: String, create: Boolean): Uri? {
        return requireDelegate().getDocumentUri(context, filePath, create)
    }
    override fun getFileLength(path: String): Long {
        return requireDelegate().getFileLength(path)
    }
    fun getAvailableSpace(filePath: String): Long {
        // The cast gives access to the delegate's context, which the fallbacks below need.
        val requireDelegate = requireDelegate() as StorageAccessImpl
        val context = requireDelegate.context
        // -1 marks "not yet known"; each later stage runs only while bytes is still negative, and
        // every failure is kept in lastError.
        var bytes: Long = -1
        var lastError: Throwable? = null
        try {
            val stat = StatFs(filePath)
            bytes = stat.availableBytes
        } catch (e: Exception) {
            lastError = e
            g7.e_2.x()
        }
        if (bytes < 0) {
            // Fall back to the external cache directory on the same storage volume
            val packagePath = "/Android/data/${context.packageName}"
            var cache: String
            for (cacheDir in context.externalCacheDirs) {
                if (cacheDir != null) {
                    cache = cacheDir.absolutePath
                    val split = cache.split(packagePath)
                    if (split.size > 1 &&
                        filePath.startsWith(split.first())
                    ) {
                        try {
                            val statCache = StatFs(cache)
                            bytes = statCache.availableBytes
                            // The loop ends at the first matching directory, whether its StatFs
                            // succeeds or throws.
                            break
                        } catch (e: Exception) {
                            lastError = e
                            g7.e_2.x()
                            break
                        }
                    }
                }
            }
        }
        if (bytes < 0) {
            var pfd: ParcelFileDescriptor? = null
            try {
                // A null Uri becomes an IOException, which the catch below records as lastError.
                val fileUri = requireDelegate.getDocumentUri(context, filePath, true)
                    ?: throw IOException("Could not find $filePath")
                pfd = context.contentResolver.openFileDescriptor(fileUri, "r")!!
                val stats = Os.fstatvfs(pfd.fileDescriptor)
                // Available blocks times fragment size gives bytes, e.g. 1000 × 4096 = 4,096,000.
                bytes = stats.f_bavail * stats.f_frsize
            } catch (e: Throwable) {
                lastError = e
                g7.e_2.z()
            } finally {
                // A failure to close is caught separately, so it changes neither bytes nor
                // lastError.
                try {
                    pfd?.close()
                } catch (e: Throwable) {
                    g7.e_2.x()
                }
            }
        }
        if (bytes < 0) {
            // lastError holds the most recent failure, so the caller sees the last source's error.
            throw lastError ?: IOException("Could not get free space")
        }
        return bytes
    }
}
