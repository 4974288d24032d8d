/*
 * Turns a fetched Pinterest response into a MediaFile for one pin when invoked as a function. It
 * reads the pin id from finalUrl via the repository's extractPinId, finds the pin in one of three
 * places in the response, and maps it as a carousel, a story pin or a single pin with the
 * repository's mapper. Carousel and story children are deduplicated through addUniqueFile and
 * titled from their file URLs. A missing id or pin is reported to errorReport and thrown.
 */
package com.code.data.datastore

import android.webkit.URLUtil
import app.pinterest.mapper.PinterestMediaMapper
import com.code.data.model.pinterest.PinterestResponse
import com.code.domain.app.model.ContentSelector
import com.code.domain.app.model.MediaFile
import java.util.regex.Pattern

class PinLookupTask(
    private val repository: ContentRepository,
    private val finalUrl: String,
    private val selector: ContentSelector,
    private val mediaUrl: String,
    private val response: PinterestResponse
) : () -> MediaFile {

    override fun invoke(): MediaFile {
        val id = repository.extractPinId(url = finalUrl, selector = selector)
        if (!id.isNullOrEmpty()) {

            // Lookup order: the pins map by id, then data of the first pinPageResource value, then
            // the last response named PinResource; if all are null, an Exception with the same
            // message is reported before the thrown one is built.
            val pin =
                response.pins?.get(id)
                    ?: response.resources
                        ?.data
                        ?.pinPageResource
                        ?.values
                        ?.firstOrNull()
                        ?.data
                    ?: response.resourceResponses?.lastOrNull { it.name == "PinResource" }?.response?.data ?: throw Exception("Pin not found $mediaUrl -> $finalUrl".also {
                        val e = Exception(it)
                        repository.errorReport.reportError(e)
                    })

            val mapper = repository.mapper

            // Carousel is checked first, so a pin with both carousel and story data maps as a
            // carousel.
            val mediaFile = when {
                pin.carousel != null -> {
                    val parent = PinterestMediaMapper.pinToMediaFile(pin)
                    val childrenSet = arrayListOf<MediaFile>()
                    pin.carousel?.carouselSlots?.forEach { childPin ->
                        val childMedia = mapper.mapPin(childPin)
                        mapper.addUniqueFile(childrenSet, childMedia)
                    }

                    // Update titles for all children
                    childrenSet.forEach { childFile ->
                        // Prefer mediaUrl for title, fallback to thumbUrl
                        val targetUrl = childFile.mediaUrl?.takeIf { it.isNotEmpty() } ?: childFile.thumbUrl
                        val fileName = URLUtil.guessFileName(targetUrl, null, null)
                        // Every dot is removed from the guessed name, e.g. a URL ending in abc.jpg
                        // gives abcjpg.
                        childFile.title = fileName.replace(".", "").trim()
                    }
                    parent.children = childrenSet
                    parent
                }

                pin.storyPinData != null -> {
                    val parent = PinterestMediaMapper.pinToMediaFile(pin)
                    val storyChildren = arrayListOf<MediaFile>()
                    // A page with non-empty blocks uses only its blocks, each able to add both an
                    // image and a video; otherwise the page video is used when its videoList is
                    // non-empty, else the page image.
                    pin.storyPinData?.pages?.forEach { page ->
                        if (page.blocks?.isNotEmpty() == true) {
                            // Handle nested blocks (image or video)
                            page.blocks?.forEach { block ->
                                block.image?.let {
                                    val childMedia = mapper.mapImageList(it.images, true)
                                    mapper.addUniqueFile(storyChildren, childMedia)
                                }
                                block.video?.let {
                                    val childVideo = PinterestMediaMapper.videoContainerToMediaFile(it)
                                    mapper.addUniqueFile(storyChildren, childVideo)
                                }
                            }
                        } else {
                            // Handle page-level media
                            if (page.video?.videoList?.isNotEmpty() == true) {
                                page.video?.let {
                                    val childVideo = PinterestMediaMapper.videoContainerToMediaFile(it)
                                    mapper.addUniqueFile(storyChildren, childVideo)
                                }
                            } else {
                                page.image?.let {
                                    val childMedia = mapper.mapImageList(it.images, true)
                                    mapper.addUniqueFile(storyChildren, childMedia)
                                }
                            }
                        }
                    }

                    // Same title derivation as for carousel children.
                    storyChildren.forEach { childFile ->
                        val targetUrl = childFile.mediaUrl?.takeIf { it.isNotEmpty() } ?: childFile.thumbUrl
                        val fileName = URLUtil.guessFileName(targetUrl, null, null)
                        childFile.title = fileName.replace(".", "").trim()
                    }
                    parent.children = storyChildren
                    parent
                }

                else -> {
                    mapper.mapPin(pin)
                }
            }

            // Only a video lacking both a media URL and children is treated as an external link.
            if (mediaFile.isVideo) {
                val hasMedia = !mediaFile.mediaUrl.isNullOrEmpty()
                val hasChildren = !mediaFile.children.isNullOrEmpty()

                if (!hasMedia && !hasChildren) {
                    val link = mediaFile.link
                    val isYoutube = link != null && Pattern.matches(
                        "^(?:https?://)?(?:m\\.|www\\.)?(?:youtu\\.be/|youtube\\.com/(?:embed/|v/|watch\\?v=|watch\\?.+&v=))((\\w|-){11})(?:\\S+)?$",
                        link
                    )
                    mediaFile.youtube = isYoutube

                    if (!mediaFile.link.isNullOrEmpty()) {
                        // Set for any non-empty link, YouTube or not.
                        mediaFile.embedded = true
                    }
                }
            }
            return mediaFile
        } else {
            // The message is reported and then thrown, as for a missing pin.
            throw Exception("Could not get Pin id $mediaUrl -> $finalUrl".also {
                val e = Exception(it)
                repository.errorReport.reportError(e)
            })
        }
    }
}
