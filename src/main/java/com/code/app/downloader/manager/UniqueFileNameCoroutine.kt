/*
 * Makes the target path unique when a file already exists there. Both Ref holders are replaced, so
 * the caller sees the new file and name.
 */
package com.code.app.downloader.manager

import com.code.app.downloader.DownloaderUtils
import com.code.app.safhelper.StorageAccessApi
import java.io.File
import kotlin.jvm.internal.Ref

internal suspend fun UniqueFileNameCoroutine(
    sam: StorageAccessApi,
    saveFile: Ref.ObjectRef<File>,
    finalFileName: Ref.ObjectRef<String>
) {
    // Verify file does not exist
    if (sam.exists2(saveFile.element!!.absolutePath)) {
        // The name is taken from the new file, so a name changed by makeUniquePath is kept.
        saveFile.element = File(DownloaderUtils.makeUniquePath(saveFile.element!!.absolutePath))
        finalFileName.element = saveFile.element!!.name
    }
}
