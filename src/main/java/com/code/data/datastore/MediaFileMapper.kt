/*
 * Maps a scraped WebViewResult to a MediaFile. The URL is first rewritten by the parser's regex
 * converters and passed through Uri. Title, media flags, description and resolution are then
 * copied, and dimensions only when they are known.
 */
package com.code.data.datastore

import android.net.Uri
import com.code.data.model.webview.WebViewResult
import com.code.data.scrapper.ContentParser
import com.code.domain.app.model.Dimensions
import com.code.domain.app.model.MediaFile
import functions.ByteWriter

internal class MediaFileMapper(
    private val dataStore: DataStoreParams,
    private val parser: ContentParser
) : ByteWriter {
    /**
     * Throws ClassCastException when o is not a WebViewResult.
     */
    override fun apply(o: Any?): Any? {
        val webRes = o as WebViewResult
        var mediaUrl = webRes.url

        // PREPROCESS URL
        for ((key, value) in parser.urlConverter) {
            // Each key is compiled as a regex and applied in map order, so later rules rewrite the
            // output of earlier ones.
            mediaUrl = Regex(key).replace(mediaUrl, value)
        }

        // The rewritten URL goes through Uri.parse before MediaFile.forUrl receives it.
        mediaUrl = Uri.parse(mediaUrl).toString()
        val mediaFile = MediaFile.forUrl(mediaUrl, webRes.thumb)

        // A null title becomes the empty string; description and resolution are copied as they
        // are, null included.
        mediaFile.title = webRes.title ?: ""
        mediaFile.isVideo = webRes.isVideo
        mediaFile.isAudio = webRes.isAudio
        mediaFile.description = webRes.description
        mediaFile.resolution = webRes.resolution

        // Dimensions are set only when both sides are nonzero; otherwise the value from forUrl
        // stays.
        if (webRes.width != 0 && webRes.height != 0) {
            mediaFile.dimensions = Dimensions(webRes.width, webRes.height)
        }

        return mediaFile
    }
}
