/*
 * Gson model of one video entry; fields missing from the JSON stay null.
 */
package com.code.data.model.twitch

import com.google.gson.annotations.SerializedName

/**
 * One Helix video or clip; duration is Twitch's "1h2m3s" form.
 */
class TwitchVideo {
    var id: String? = null
    var title: String? = null
    var description: String? = null
    /**
     * Read from the JSON key thumbnail_url.
     */
    @SerializedName("thumbnail_url")
    var thumbnail: String? = null
    var duration: String? = null
    var url: String? = null
    var type: String? = null
}
