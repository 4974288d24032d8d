// Stand-in for Fetch2's DownloadInfo: the engine's record of one download.
package com.tonyodev.fetch2.database

import android.net.Uri
import com.google.android.gms.internal.play_billing.C_2
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Status
import java.io.File

class DownloadInfo(
    override val id: Int,
    override val url: String,
    override var file: String,
    override val headers: Map<String, String>,
    override val extras: H9.r_2,
) : Download {
    override val fileUri: Uri get() = if (C_2.H(file)) Uri.parse(file) else Uri.fromFile(File(file))
    override var status = Status.NONE
    override var error = Error.NONE
    override var downloaded = 0L
    override var total = -1L
    override var etaInMilliSeconds = -1L
    override var downloadedBytesPerSecond = -1L
    override var created = System.currentTimeMillis()
    /**
     * Exceeds 100 when downloaded passes total; Fetch2 caps progress at 100.
     */
    override val progress: Int get() = if (total > 0) (downloaded * 100 / total).toInt() else -1

    @Volatile var session = 0
}
