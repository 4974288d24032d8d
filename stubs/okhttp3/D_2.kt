// Stand-in for OkHttp's obfuscated MultipartBody media types (e: multipart/mixed).
package okhttp3

import okhttp3.MediaType.Companion.toMediaType

object D_2 {
    @JvmField val e = "multipart/mixed".toMediaType()
}
