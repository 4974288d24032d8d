package storage

import android.content.Context
import com.code.app.safhelper.StorageAccessApi
import com.code.app.safhelper.utils.UriFileOutputStream

/** Opens path for writing through the storage access (a file or a granted SAF document). */
fun openOutputStream(storage: StorageAccessApi, context: Context, path: String): UriFileOutputStream =
    storage.getStorageFile(context, path, null)
