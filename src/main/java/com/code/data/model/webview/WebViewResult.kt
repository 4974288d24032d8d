/*
 * Mutable result that scrapers fill and mappers read; the flags are plain fields with is-prefixed
 * accessors.
 */
package com.code.data.model.webview

/**
 * What a scrape or playlist parse found: one media address, its variants in children, or an error.
 */
class WebViewResult {
    /**
     * The setter is named assignId on the JVM so it does not clash with the explicit setId below;
     * both set the same field.
     */
    @set:JvmName("assignId")
    var id: String? = null
    var url: String = ""
    var title: String? = null
    var parentTitle: String? = null
    var thumb: String? = null
    var description: String? = null
    var mediaUrl: String? = null
    var resolution: String? = null
    var bandwidth = -1L
    var width = 0
    var height = 0
    var duration = 0L
    var video = false
    var audio = false
    var liveStream = false
    var masterPlaylist = false
    var youtube = false
    var embedded = false
    var isResolutionVariants = false
    var regionDownloadable = false
    var children: List<WebViewResult>? = null
    /**
     * Transient keeps the error out of Gson reading and writing.
     */
    @Transient
    var error: Throwable? = null

    fun setId(value: String?) { id = value }

    /**
     * The setter is named assignVideo on the JVM because the default name would clash with the
     * video field's setVideo.
     */
    @set:JvmName("assignVideo")
    var isVideo get() = video
        set(value) { video = value }
    val isAudio get() = audio
    val isLiveStream get() = liveStream
    val isMasterPlaylist get() = masterPlaylist
    val isYoutube get() = youtube
    val isEmbedded get() = embedded
}
