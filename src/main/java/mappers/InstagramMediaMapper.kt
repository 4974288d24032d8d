/*
 * Builds a MediaFile from a post's URLs, id, caption text and size, taking the caption from the
 * parent when one is given.
 */
package mappers

import com.code.data.model.instagram.InstagramMedia
import com.code.domain.app.model.Dimensions
import com.code.domain.app.model.MediaFile

/** Turns one Instagram post (or one child of a gallery post, with its parent) into a MediaFile. */
object InstagramMediaMapper {
    @JvmStatic
    fun toMediaFile(media: InstagramMedia?, parent: InstagramMedia?): MediaFile {
        // A null media throws here.
        val item = media!!
        val file = MediaFile.forUrl(if (item.isVideo) item.videoUrl else item.displayUrl, item.displayUrl)
        // Falls back to the shortcode when the post has no id.
        file.id = item.id ?: item.shortcode
        file.isVideo = item.isVideo
        file.title = (parent ?: item).caption?.edges?.firstOrNull()?.shortCodeMedia?.text.orEmpty()
        item.dimensions?.let { file.dimensions = Dimensions(it.width, it.height) }
        return file
    }
}
