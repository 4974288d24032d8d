/*
 * Decides whether a link can be fetched and tracks in-flight fetches by URL, disposing them on
 * cancel; the pending map is guarded by locking on the map itself.
 */
package social

import ads.rx.ConnectivityAwareUseCase
import ads.rx.UseCaseHandle
import android.content.Context
import services.ServiceMatcher

/**
 * Holds the media sources (Twitch, Instagram, Pinterest, ... by service key) and the fetches in
 * flight by URL. A link no named source takes goes to the default (generic page) source.
 */
class SocialInteractor(
    val context: Context,
    val fetcherConfig: HashMap<String, ConnectivityAwareUseCase>,
    val defaultFetcher: ConnectivityAwareUseCase
) {
    val pendingRequests = HashMap<String, UseCaseHandle?>()

    /** A named service's link, or a page for the default source; a direct media file is not (the downloader reads its headers). */
    fun isSupported(url: String): Boolean =
        ServiceMatcher.findFetcher(context, url, fetcherConfig) != null || !isDirectFile(url)

    private fun isDirectFile(url: String): Boolean {
        val extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(url).lowercase()
        val type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension).orEmpty()
        // "…/clip.MP4" has extension mp4 and type video/mp4, so it counts as direct; m3u8 counts
        // as direct whatever its type.
        return extension == "m3u8" || type.startsWith("video/") || type.startsWith("audio/") || type.startsWith("image/")
    }

    /**
     * Code that adds to pendingRequests must lock the same map, since cancel and cancelAll change
     * it under that lock.
     */
    fun cancel(url: String) = synchronized(pendingRequests) {
        pendingRequests.remove(url)?.dispose()
    }

    fun cancelAll() = synchronized(pendingRequests) {
        pendingRequests.values.forEach { it?.dispose() }
        pendingRequests.clear()
    }
}
