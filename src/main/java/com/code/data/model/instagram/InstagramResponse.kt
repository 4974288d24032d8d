/*
 * Gson models of the post JSON. The response nests graphql and then shortcode_media. A gallery's
 * children sit under edges of edge_sidecar_to_children, and each edge wraps another media in node.
 * Fields missing from the JSON keep their defaults of null, false or zero.
 */
package com.code.data.model.instagram

import com.google.gson.annotations.SerializedName

/** The post lookup's answer: graphql.shortcode_media. */
class InstagramResponse {
    var graphql: InstagramGraphql? = null
}

class InstagramGraphql {
    @SerializedName("shortcode_media")
    var shortCodeMedia: InstagramMedia? = null
}

/** One post or one child of a gallery post. */
class InstagramMedia {
    var id: String? = null
    var shortcode: String? = null
    var text: String? = null
    @SerializedName("display_url")
    var displayUrl: String? = null
    @SerializedName("video_url")
    var videoUrl: String? = null
    @SerializedName("is_video")
    var isVideo: Boolean = false
    var dimensions: InstagramDimensions? = null
    @SerializedName("edge_media_to_caption")
    var caption: InstagramEdges? = null
    @SerializedName("edge_sidecar_to_children")
    var children: InstagramEdges? = null
}

class InstagramDimensions {
    var width: Int = 0
    var height: Int = 0
}

class InstagramEdges {
    var edges: List<InstagramEdge?>? = null
}

class InstagramEdge {
    /**
     * Holds the media read from the JSON key node.
     */
    @SerializedName("node")
    var shortCodeMedia: InstagramMedia? = null
}
