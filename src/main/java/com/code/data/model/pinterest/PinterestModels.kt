/*
 * Gson models of the state a pin page embeds. PinterestResponse reaches pins by id, through
 * resources.data.PinPageResource and through resourceResponses, each holding a PinterestPin in
 * data. A pin carries media in several forms: images keyed by size, videos keyed by format in
 * video_list, carousel slots that are pins themselves, and story pages made of image and video
 * blocks.
 */
package com.code.data.model.pinterest

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin emits a no-arg constructor for Gson, and
 * fields absent from the JSON keep these defaults.
 */
class PinterestImage(
    var url: String = "",
    var width: Int = 0,
    var height: Int = 0
)

class PinterestImageList {
    /**
     * Each field maps one size key of the images object; sizes a pin lacks stay null, so each one
     * must be checked before use.
     */
    @SerializedName("originals") var imageOriginal: PinterestImage? = null
    @SerializedName("orig") var imageOrig: PinterestImage? = null
    @SerializedName("png") var imagePng: PinterestImage? = null
    @SerializedName("750x") var image750x: PinterestImage? = null
    @SerializedName("736x") var image736x: PinterestImage? = null
    @SerializedName("600x") var image600x: PinterestImage? = null
    @SerializedName("564x") var image564x: PinterestImage? = null
    @SerializedName("474x") var image474x: PinterestImage? = null
    @SerializedName("236x") var image236x: PinterestImage? = null
    @SerializedName("170x") var image170x: PinterestImage? = null
    @SerializedName("136x136") var image136x: PinterestImage? = null
    @SerializedName("60x60") var image60x: PinterestImage? = null
}

class PinterestVideo(
    var url: String? = null,
    var width: Int = 0,
    var height: Int = 0,
    var thumbnail: String = "",
    var isLiveStream: Boolean = false
)

class PinterestVideoContainer(
    var id: String = "",
    @SerializedName("video_list") var videoList: Map<String, PinterestVideo>? = null
)

class PinterestPin(
    var id: String = "",
    var title: String = "",
    var link: String? = null,
    var videos: PinterestVideoContainer? = null,
    @SerializedName("is_video") var isVideo: Boolean? = null,
    var images: PinterestImageList? = null,
    @SerializedName("carousel_data") var carousel: PinterestCarousel? = null,
    @SerializedName("story_pin_data") var storyPinData: PinterestStoryPinData? = null
)

/**
 * Slots reuse PinterestPin, so each slot has its own images, videos and nested data.
 */
class PinterestCarousel(@SerializedName("carousel_slots") var carouselSlots: List<PinterestPin>? = null)

class PinterestImageHolder(var images: PinterestImageList? = null)

class PinterestStoryBlock(var image: PinterestImageHolder? = null, var video: PinterestVideoContainer? = null)

/**
 * A page can carry media directly and also inside its blocks.
 */
class PinterestStoryPage(
    var blocks: List<PinterestStoryBlock>? = null,
    var image: PinterestImageHolder? = null,
    var video: PinterestVideoContainer? = null
)

class PinterestStoryPinData(var pages: List<PinterestStoryPage>? = null)

class PinterestPinHolder(var data: PinterestPin? = null)

class PinterestResourceData(@SerializedName("PinPageResource") var pinPageResource: Map<String, PinterestPinHolder>? = null)

class PinterestResources(var data: PinterestResourceData? = null)

class PinterestResourceResponse(var name: String? = null, var response: PinterestPinHolder? = null)

/**
 * The pin data a Pinterest pin page embeds (its initial state): pins by id, page resources and
 * resource responses.
 */
class PinterestResponse(
    var pins: Map<String, PinterestPin>? = null,
    var resources: PinterestResources? = null,
    var resourceResponses: List<PinterestResourceResponse>? = null
)
