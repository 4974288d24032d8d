/*
 * Converts a WebViewResult, including its nested children, into a domain MediaFile. The static
 * toMediaFile starts from MediaFile.forUrl with the url and thumbnail, copies the remaining fields
 * one by one and calls itself on each child.
 */
package app.pinterest.mapper

import network.NetworkUtils
import com.code.data.model.webview.WebViewResult
import com.code.domain.app.model.Dimensions
import com.code.domain.app.model.MediaFile

class WebViewResultMapper : NetworkUtils() {
    companion object {
        @JvmStatic
        fun toMediaFile(item: WebViewResult): MediaFile {
            val mediaFile = MediaFile.forUrl(item.url, item.thumb)
            mediaFile.id = item.id
            // A null title becomes an empty string, so the result's title is never null.
            mediaFile.title = item.title.orEmpty()
            mediaFile.isVideo = item.isVideo
            mediaFile.isAudio = item.isAudio
            mediaFile.isLiveStream = item.isLiveStream
            mediaFile.bandwidth = item.bandwidth
            mediaFile.mediaOverlayUrl = item.mediaUrl
            mediaFile.masterFile = item.isMasterPlaylist
            mediaFile.isYoutube = item.isYoutube
            mediaFile.isEmbedded = item.isEmbedded
            mediaFile.description = item.description
            mediaFile.resolution = item.resolution
            mediaFile.parentTitle = item.parentTitle
            mediaFile.isResolutionVariants = item.isResolutionVariants
            mediaFile.duration = item.duration
            mediaFile.regionDownloadable = item.regionDownloadable

            // Dimensions are set when either side is nonzero, so 0×720 gives Dimensions(0, 720),
            // while 0×0 keeps the value from forUrl.
            if (item.width != 0 || item.height != 0) {
                mediaFile.dimensions = Dimensions(item.width, item.height)
            }

            // Null children stay null rather than becoming an empty list.
            mediaFile.children = item.children?.map { toMediaFile(it) }
            mediaFile.error = item.error
            return mediaFile
        }
    }
}
