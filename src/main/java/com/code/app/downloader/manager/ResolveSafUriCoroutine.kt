package com.code.app.downloader.manager

import android.net.Uri
import com.code.app.safhelper.SafDelegator
import com.code.app.safhelper.SafSingleton
import com.code.app.safhelper.StorageAccessImpl
import java.io.File

internal suspend fun ResolveSafUriCoroutine(
    manager: DownloadManager2,
    saveFile: File
): Uri? {
    // The casts throw unless storage access is a SafDelegator wrapping a StorageAccessImpl; the
    // caller catches any Throwable here.
    return SafSingleton.instance.getStorageAccess(manager.context).let {
        ((it as SafDelegator).requireDelegate() as StorageAccessImpl).createUri(manager.context, saveFile.absolutePath)
    }
}
