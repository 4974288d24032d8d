package com.code.app.downloader.model

/**
 * A file found behind a link, as the link dialog lists it: name, size, variants and the chosen
 * time range.
 */
class FileInfo(var url: String = "", var fileName: String? = null, var length: Long = 0L) {
    var isLoaded = false
    var variants: List<FileInfo>? = null
    var selectedIndex = 0
    var quality: String? = null
    var dimensions = Dimensions()
    var thumbnail: String? = null
    var totalLength = 0L
    var isRangeEnabled = false
    var rangeStart = 0L
    var rangeEnd = 0L
    var durationText: String? = null
    var statusText: String? = null
    var mimeType = ""
    var isChecked = false
    var isBadgeEnabled = false
    var badgeText: String? = null
    var isMp4 = false
    var isVariantPickerEnabled = true

    val isMultiVariant: Boolean get() = (variants?.size ?: 0) > 1
}
