/*
 * Overrides c to build a Uri for a download before falling back to the parent. The download's e is
 * parsed as a path. When C_2.H rejects that path, the download's own Uri is used if its scheme is
 * content or file, else a file Uri of the path. Any Throwable from H9.v_2 falls back to super.c.
 */
package com.code.app.downloader.manager

import android.content.Context
import android.net.Uri
import java.io.File

class ContentUriFetcher(
    kind: Int,
    context: Context,
    tempDir: String
) : H9.a_2(kind, context, tempDir) {

    override fun c(download: V6.b_2): H9.s_2 {
        val filePath = download.e as String
        var uri = Uri.parse(filePath)
        if (!com.google.android.gms.internal.play_billing.C_2.H(filePath)) {
            val fileUri = download.f as Uri
            uri = fileUri.takeIf {
                it.scheme == "content" || it.scheme == "file"
            } ?: Uri.fromFile(File(filePath))
        }
        return try {
            H9.v_2(this, uri)
        } catch (e: Throwable) {
            g7.e_2.z()
            super.c(download)
        }
    }
}
