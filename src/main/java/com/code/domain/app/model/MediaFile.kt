/*
 * Mutable description of one found media item. It serves both for a single file and, through
 * children, for a tree of variants or gallery items. Constructor parameters cover identity and
 * display; body fields hold further metadata that is set after construction. The youtube and
 * embedded properties alias isYoutube and isEmbedded. Their setters get Java names of their own
 * because both names would otherwise compile to the same setYoutube or setEmbedded method.
 */
package com.code.domain.app.model

/**
 * One media item found behind a link; children hold its variants or the items of a gallery.
 */
class MediaFile(
    var id: String? = null,
    var dimensions: Dimensions? = null,
    var thumbUrl: String = "",
    var mediaUrl: String? = "",
    var title: String = "",
    var isVideo: Boolean = false,
    var isEmbedded: Boolean = false,
    var type: String? = null,
    var link: String? = null,
    var isLiveStream: Boolean = false,
    var isYoutube: Boolean = false,
    var needsFile: Boolean = false,
    var children: List<MediaFile>? = null,
) {
    var isAudio = false
    /**
     * Bandwidth starts at -1, while duration and the other numbers start at 0.
     */
    var bandwidth = -1L
    var mediaOverlayUrl: String? = null
    var masterFile = false
    var description: String? = null
    var resolution: String? = null
    var parentTitle: String? = null
    var isResolutionVariants = false
    var duration = 0L
    var regionDownloadable = false
    var error: Throwable? = null
    var mimeType = ""

    /**
     * Read-only view of masterFile under an is-prefixed name.
     */
    val isMasterFile: Boolean get() = masterFile
    @set:JvmName("assignYoutube")
    var youtube: Boolean get() = isYoutube
        set(value) { isYoutube = value }
    @set:JvmName("assignEmbedded")
    var embedded: Boolean get() = isEmbedded
        set(value) { isEmbedded = value }

    /** A copy with every field of this file; children are shared, not copied. */
    fun copy(): MediaFile = MediaFile(id, dimensions, thumbUrl, mediaUrl, title, isVideo, isEmbedded, type, link, isLiveStream, isYoutube, needsFile, children).also {
        // Body fields are not constructor parameters, so each one is copied by hand. A field added
        // to the body must be added here too, or copies will reset it to its default.
        it.isAudio = isAudio; it.bandwidth = bandwidth; it.mediaOverlayUrl = mediaOverlayUrl; it.masterFile = masterFile
        it.description = description; it.resolution = resolution; it.parentTitle = parentTitle
        it.isResolutionVariants = isResolutionVariants; it.duration = duration; it.regionDownloadable = regionDownloadable; it.error = error; it.mimeType = mimeType
    }

    /** The media address, or the thumbnail for a still image that has none. */
    val url: String get() = if (mediaUrl.isNullOrEmpty()) thumbUrl else mediaUrl!!

    companion object {
        /**
         * The URL doubles as the id. forUrl(null, null) gives id null with empty mediaUrl and
         * thumbUrl, and url then returns the empty thumbUrl.
         */
        @JvmStatic
        fun forUrl(url: String?, thumb: String?): MediaFile =
            MediaFile(id = url, mediaUrl = url.orEmpty(), thumbUrl = thumb.orEmpty())
    }
}
