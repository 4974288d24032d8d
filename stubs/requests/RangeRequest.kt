// Stand-in for Fetch2's Downloader.ServerRequest (renamed).
package requests

import android.net.Uri

class RangeRequest(
    val id: Int, val url: String, val headers: Map<String, String>, val file: String, val fileUri: Uri,
    val tag: String?, val identifier: Long, val requestMethod: String, val extras: Any?, val redirectUrl: String, val segment: Int
)
