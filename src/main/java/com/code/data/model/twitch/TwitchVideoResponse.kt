/*
 * Gson wrapper for the API's data array; a missing array stays null.
 */
package com.code.data.model.twitch

class TwitchVideoResponse {
    var data: List<TwitchVideo>? = null
}
