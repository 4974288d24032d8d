package com.code.data.model.pinterest

import com.google.gson.annotations.SerializedName

class PinterestImage(
    var url: String = "",
    var width: Int = 0,
    var height: Int = 0
)

class PinterestImageList {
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
    var images: PinterestImageList? = null
)
