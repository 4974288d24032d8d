// Stand-in for ExoPlayer's Assertions.checkState and FileTypes (renamed), handing on to them.
package mediautil

object MediaUtil {
    @JvmStatic fun checkState(condition: Boolean) = check(condition)
    @JvmStatic fun fileTypeFromMimeType(mimeType: String?) = com.google.android.exoplayer2.util.FileTypes.inferFileTypeFromMimeType(mimeType)
    @JvmStatic fun fileTypeFromUri(uri: android.net.Uri) = com.google.android.exoplayer2.util.FileTypes.inferFileTypeFromUri(uri)
}
