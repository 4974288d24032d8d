/*
 * Holds one link's file entry for listing and picking. Its variants sit in children, with
 * selectedIndex choosing one, the time range in rangeStart and rangeEnd, and fetch state in
 * isInfoFetched. Many members are plain aliases over the same fields: fileSize over length,
 * variants over children, resolution over dimensions, and the get and set pairs. Java-style and
 * Kotlin-style callers therefore share one value.
 */
package com.code.app.downloader.model

import com.code.domain.app.model.Dimensions

/**
 * A file found behind a link, as the link dialog lists it: name, size, type, variants (children)
 * and the chosen time range. DownloadInputController.buildFileInfo fills it from a MediaFile; a
 * direct link's name, size and type come from FetchInfoRequest.
 */
class FileInfo(
    @JvmField var url: String = "",
    var fileName: String = "",
    var length: Long = 0L,
    var isFetchable: Boolean = true,
    var dimensions: Dimensions = Dimensions(),
    var thumbnail: String? = null,
    name: String = "",
    var groupTitle: String? = null,
    var directory: String? = null,
    var mimeType: String? = null,
    var quality: String? = null,
    var mediaId: String? = null,
    var isVideo: Boolean = false,
    var isImage: Boolean = false,
    var isAudio: Boolean = false,
    var isLiveStream: Boolean = false,
    var isMasterFile: Boolean = false,
    @JvmField var children: List<FileInfo>? = null,
    @JvmField var selectedIndex: Int = 0,
    var isYoutube: Boolean = false,
    var isEmbedded: Boolean = false,
    var errorMessage: String? = null,
    var regionDownloadable: Boolean = false,
    var duration: Long = 0L,
    @JvmField var error: Throwable? = null,
    var bandwidth: Long = -1L,
    var mediaOverlayUrl: String? = null
) {
    /** The name the download is saved under: the listed file name unless one was given apart (a numbered duplicate). */
    var name: String = name
        get() = field.ifEmpty { fileName }
    var isInfoFetched = false
    /** The binding's name for isInfoFetched: the row shows "Fetching..." until the info arrived. */
    var isLoaded: Boolean
        get() = isInfoFetched
        set(value) { isInfoFetched = value }
    var totalLength = 0L
    var isRangeEnabled = false
    var rangeStart = 0L
    var rangeEnd = 0L
    var durationText: String? = null
    var statusText: String? = null
    var isChecked = false
    var isBadgeEnabled = false
    var badgeText: String? = null
    var isMp4 = false
    var isVariantPickerEnabled = true
    var displayName: String? = null
    var isNameLocked = false
    var hash: String? = null
    var fileDetails: List<Any?> = emptyList()
    @JvmField var label: String? = null
    /**
     * Starts as the constructor's thumbnail but is a separate property afterwards, so changing one
     * does not change the other.
     */
    var thumbnailUrl: String? = thumbnail
    var manifestUrl: String? = null
    var manifestHeaders: Map<String, String>? = null
    var isSelected = false
    var isHiddenFile = false
    var groupId: String? = null
    var hasImageOptions = false
    var originalUrl: String? = null
    var pageUrl: String? = null

    /** A variant's separate audio stream (HlsResolver's mediaUrl), which the download joins to the video. */
    val mediaUrl: String? get() = mediaOverlayUrl
    val resolution: Dimensions get() = dimensions
    val variants: List<FileInfo>? get() = children
    var fileSize: Long
        get() = length
        set(value) { length = value }
    /**
     * The JVM getter is renamed to isGroupRow so it does not clash with the isGroup() function
     * below, which returns the same value.
     */
    @get:JvmName("isGroupRow")
    val isGroup: Boolean get() = !children.isNullOrEmpty()
    /**
     * True only with two or more children; a single child makes isGroup true but not
     * isMultiVariant.
     */
    val isMultiVariant: Boolean get() = (children?.size ?: 0) > 1

    fun isGroup() = isGroup
    /**
     * Counts as media when either flag says so or the MIME type starts with video/ or audio/; a
     * null type counts as empty, and isImage is not considered.
     */
    fun isMedia() = isVideo || isAudio || mimeType.orEmpty().let { it.startsWith("video/") || it.startsWith("audio/") }
    fun getUrl() = url
    fun getChildren() = children
    fun getSelectedIndex() = selectedIndex
    fun setSelectedIndex(index: Int) { selectedIndex = index }
    fun getLabel() = label
    fun setSelectedLabel(text: String?) { label = text }
    fun getError(): CharSequence? = errorMessage
    /** The time range's upper limit in milliseconds (0: none). */
    fun getSize() = totalLength
    /**
     * The range's start and end share getSize's unit, milliseconds.
     */
    fun getStartTime() = rangeStart
    fun setStartTime(millis: Long) { rangeStart = millis }
    fun getEndTime() = rangeEnd
    fun setEndTime(millis: Long) { rangeEnd = millis }
}
