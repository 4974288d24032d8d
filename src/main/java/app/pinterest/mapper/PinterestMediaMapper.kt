/*
 * Turns Pinterest pin, image-list and video-container models into MediaFile entries. The static
 * pinToMediaFile picks one video or image per pin by fixed priority. mapPin instead builds a
 * parent whose children hold every available size, through mapImageList or
 * videoContainerToMediaFile. Both paths choose video or image with the same test on pin.videos and
 * pin.isVideo, and both fill a blank title from the media URL. addUniqueFile then merges results
 * into a caller-owned list.
 */
package app.pinterest.mapper

import network.NetworkUtils
import android.content.SharedPreferences
import android.webkit.URLUtil
import com.code.data.model.pinterest.PinterestImage
import com.code.data.model.pinterest.PinterestImageList
import com.code.data.model.pinterest.PinterestPin
import com.code.data.model.pinterest.PinterestVideo
import com.code.data.model.pinterest.PinterestVideoContainer
import com.code.domain.app.model.Dimensions
import com.code.domain.app.model.MediaFile

/**
 * preferences is read only by mapImageList, to order image sizes.
 */
class PinterestMediaMapper(
    val preferences: SharedPreferences,
) : NetworkUtils() {

    companion object {
        private const val youtubeLinkRegex =
            "^(?:https?://)?(?:m\\.|www\\.)?(?:youtu\\.be/|youtube\\.com/(?:embed/|v/|watch\\?v=|watch\\?.+&v=))((\\w|-){11})(?:\\S+)?$"

        /**
         * mediaUrl stays empty, and the image URL serves as both id and thumbnail.
         */
        private fun imageToMediaFile(pinImage: PinterestImage): MediaFile {
            return MediaFile(
                id = pinImage.url,
                dimensions = Dimensions(pinImage.width, pinImage.height),
                thumbUrl = pinImage.url,
                mediaUrl = "",
                title = "",
                isVideo = false,
                isEmbedded = true,
                type = "image/*"
            )
        }

        /**
         * Returns one MediaFile without children. A pin counts as video when it has a videos
         * container or isVideo is true, even if no usable stream exists.
         */
        fun pinToMediaFile(pin: PinterestPin): MediaFile {
            // Video
            val pinFile = if (pin.videos != null || pin.isVideo == true) {
                // The first present key wins, so V_720P is taken over V_1080P. HLS keys are tried
                // only when no other key is present, and apply sets isLiveStream on the stored
                // PinterestVideo itself.
                var video =
                    pin.videos?.videoList?.get("V_720P") ?:
                    pin.videos?.videoList?.get("V_480P") ?:
                    pin.videos?.videoList?.get("V_360P") ?:
                    pin.videos?.videoList?.get("V_240P") ?:
                    pin.videos?.videoList?.get("V_144P") ?:
                    pin.videos?.videoList?.get("V_1080P") ?:
                    pin.videos?.videoList?.get("V_EXP3") ?:
                    pin.videos?.videoList?.get("V_EXP4") ?:
                    pin.videos?.videoList?.get("V_EXP5") ?:
                    pin.videos?.videoList?.get("V_EXP6") ?:
                    pin.videos?.videoList?.get("V_EXP7") ?:
                    // HLS
                    pin.videos?.videoList?.get("V_HLSV3_MOBILE")?.apply { isLiveStream = true }
                    ?: pin.videos?.videoList?.get("V_HLSV3_WEB")?.apply { isLiveStream = true }
                    ?: pin.videos?.videoList?.get("V_HLSV4")?.apply { isLiveStream = true }

                // If no suitable video was found, create an empty one
                if (video == null) {
                    // An empty video keeps the pin a video entry. Its empty url makes dimensions
                    // come from the image and lets the YouTube check on pin.link run.
                    video = PinterestVideo()
                }

                val image = selectBestImage(pin.images)

                MediaFile(
                    id = pin.id,
                    dimensions = if (video.url.isNullOrEmpty()) Dimensions(image.width, image.height)
                    else Dimensions(video.width, video.height),
                    title = pin.title.replace(".", " "),
                    thumbUrl = video.thumbnail.ifEmpty { image.url },
                    mediaUrl = video.url,
                    link = pin.link,
                    isVideo = true,
                    isLiveStream = video.isLiveStream,
                    isYoutube = video.url.isNullOrEmpty() &&
                            pin.link?.let { Regex(youtubeLinkRegex).matches(it) } ?: false
                )


                // Image
            } else {
                val image = selectBestImage(pin.images)
                MediaFile(
                    id = pin.id,
                    dimensions = Dimensions(image.width, image.height),
                    thumbUrl = image.url,
                    mediaUrl = "",
                    title = pin.title.replace(".", " "),
                    isVideo = false,
                    link = pin.link,
                )
            }
            // A blank title is replaced by the file name of mediaUrl, or thumbUrl when mediaUrl is
            // empty, without its extension: .../abc.jpg gives abc.jpg, then abc.
            if (pinFile.title.trim().isEmpty()) {
                pinFile.title = URLUtil.guessFileName(
                    if (pinFile.mediaUrl.isNullOrEmpty()) pinFile.thumbUrl else pinFile.mediaUrl,
                    null,
                    null
                ).substringBeforeLast(".", "").trim()
            }
            return pinFile
        }

        /**
         * Returns the first non-null size from original down to 60x. A null or empty list yields
         * an empty PinterestImage, so callers never get null.
         */
        private fun selectBestImage(images: PinterestImageList?): PinterestImage {
            images?.imageOriginal?.let { return it }
            images?.imageOrig?.let { return it }
            images?.imagePng?.let { return it }
            images?.image750x?.let { return it }
            images?.image736x?.let { return it }
            images?.image600x?.let { return it }
            images?.image564x?.let { return it }
            images?.image474x?.let { return it }
            images?.image236x?.let { return it }
            images?.image170x?.let { return it }
            images?.image136x?.let { return it }
            images?.image60x?.let { return it }
            // If no matching image is found return a new empty one
            return PinterestImage()
        }

        /**
         * Keeps every stream as a child: 1080P first, then lower and EXP sizes, then HLS. The
         * parent copies id, urls and size from the first child, or takes empty values and 0x0 when
         * there are none.
         */
        fun videoContainerToMediaFile(videoContainer: PinterestVideoContainer, link: String? = null): MediaFile {
            // List all video types
            val list = mutableListOf<MediaFile>()
            for (key in listOf(
                "V_1080P",
                "V_720P",
                "V_480P",
                "V_360P",
                "V_240P",
                "V_144P",
                "V_EXP3",
                "V_EXP4",
                "V_EXP5",
                "V_EXP6",
                "V_EXP7"
            )) {
                videoContainer.videoList?.get(key)?.let { list.add(videoToMediaFile(it)) }
            }
            for (key in listOf("V_HLSV3_MOBILE", "V_HLSV3_WEB", "V_HLSV4")) {
                videoContainer.videoList?.get(key)?.let {
                    it.isLiveStream = true
                    list.add(videoToMediaFile(it))
                }
            }
            return MediaFile(
                id = list.firstOrNull()?.id ?: "",
                mediaUrl = list.firstOrNull()?.mediaUrl ?: "",
                thumbUrl = list.firstOrNull()?.thumbUrl ?: "",
                title = videoContainer.id,
                type = "video/*",
                isVideo = true,
                needsFile = true,
                dimensions = list.firstOrNull()?.dimensions ?: Dimensions(0, 0),
                children = list
            ).apply {
                // Without a media url or children, fall back to the web link (the pin's, given by
                // the caller)
                if (mediaUrl.isNullOrEmpty() && children.isNullOrEmpty()) {
                    // Only an entry with no streams falls back to the caller's link. It is YouTube
                    // when the link matches the regex, and embedded whenever the link is
                    // non-empty.
                    isYoutube = link?.let { Regex(youtubeLinkRegex).matches(it) } ?: false
                    if (!link.isNullOrEmpty()) isEmbedded = true
                }
            }
        }

        /**
         * id is the url, or the thumbnail when url is null. An empty but non-null url stays the
         * id.
         */
        private fun videoToMediaFile(video: PinterestVideo): MediaFile {
            return MediaFile(
                id = video.url ?: video.thumbnail,
                mediaUrl = video.url,
                dimensions = Dimensions(video.width, video.height),
                thumbUrl = video.thumbnail,
                title = "",
                isVideo = true,
                isLiveStream = video.isLiveStream,
                isYoutube = video.url?.let { Regex(youtubeLinkRegex).matches(it) } ?: false,
                isEmbedded = true,
                type = "video/*",
            )
        }

    }

    /**
     * The title and link are set after mapping, replacing the empty title from mapImageList and
     * the container id from videoContainerToMediaFile.
     */
    fun mapPin(pin: PinterestPin): MediaFile {
        val pinFile = if (pin.videos == null && pin.isVideo != true) {
            mapImageList(pin.images, false).apply {
                link = pin.link
                title = pin.title.replace(".", " ")
            }
        } else {
            // An empty container lets a pin flagged isVideo without videos still reach the link
            // fallback.
            videoContainerToMediaFile(pin.videos ?: PinterestVideoContainer(), pin.link).apply {
                title = pin.title.replace(".", " ")
                link = pin.link
            }
        }
        if (pinFile.title.trim().isEmpty()) {
            pinFile.title = URLUtil.guessFileName(
                if (pinFile.mediaUrl.isNullOrEmpty()) pinFile.thumbUrl else pinFile.mediaUrl,
                null,
                null
            ).substringBeforeLast(".", "").trim()
        }
        return pinFile
    }

    /**
     * Each non-null size becomes a child, in order. The parent copies the first child's id,
     * thumbnail and size, and its mediaUrl stays empty.
     */
    fun mapImageList(imageList: PinterestImageList?, multipage: Boolean = false): MediaFile {
        // Map all images in a list
        val list = mutableListOf<MediaFile>()
        // Example: with multipage true, prefer_image_size_max unset and a .jpg original, the order
        // is 750x, original, orig, png, then 736x down to 60x, so 750x leads. A .gif original or
        // the preference keeps the originals first.
        val url = imageList?.imageOriginal?.url ?: imageList?.imageOrig?.url ?: ""
        ((if (multipage && !preferences.getBoolean(
                "prefer_image_size_max",
                false
            ) && !url.endsWith(".gif")
        ) listOf(
            imageList?.image750x,
            imageList?.imageOriginal,
            imageList?.imageOrig,
            imageList?.imagePng,
        ) else listOf(
            imageList?.imageOriginal,
            imageList?.imageOrig,
            imageList?.imagePng,
            imageList?.image750x,
        )) + listOf(
            imageList?.image736x,
            imageList?.image600x,
            imageList?.image564x,
            imageList?.image474x,
            imageList?.image236x,
            imageList?.image170x,
            imageList?.image136x,
            imageList?.image60x,
        )).forEach {
            if (it != null) list.add(imageToMediaFile(it))
        }
        return MediaFile(
            id = list.firstOrNull()?.id ?: "",
            dimensions = list.firstOrNull()?.dimensions ?: Dimensions(0, 0),
            title = "",
            thumbUrl = list.firstOrNull()?.thumbUrl ?: "",
            mediaUrl = list.firstOrNull()?.mediaUrl ?: "",
            isVideo = false,
            type = "image/*",
            children = list,
            needsFile = true
        )
    }



    /**
     * Changes medias in place and skips media whose id is already there. Children whose url
     * matches an existing child are removed, and the entry is dropped if none remain. An entry
     * without children is dropped when its url equals any existing child's url.
     */
    fun addUniqueFile(medias: ArrayList<MediaFile>, media: MediaFile) {

        if (medias.isEmpty()) {
            medias.add(media)
        } else if (!medias.any { it.id == media.id }) {
            // Multi image
            if (!media.children.isNullOrEmpty()) {
                // Duplicates are collected first and removed after the loops, so media.children is
                // not changed while it is being iterated.
                val duplicates = mutableListOf<MediaFile>()
                medias.forEach { uniqueMedia ->
                    uniqueMedia.children?.forEach { uniqueChild ->
                        media.children?.forEach { child ->
                            if (child.url == uniqueChild.url ) {
                                duplicates.add(child)
                            }
                        }
                    }
                }
                if (duplicates.isNotEmpty()) {
                    media.children = media.children?.toMutableList()?.apply { removeAll(duplicates) }
                }
                if (!media.children.isNullOrEmpty()) medias.add(media)
                // Image url already exists
            } else if (!medias.any { uniqueMedia ->
                    uniqueMedia.children?.any { uniqueChild -> media.url == uniqueChild.url } ?: false
                } ) {
                    medias.add(media)
            }
        }

    }

}
