/*
 * Gson model of the token response to the client-credentials request.
 */
package com.code.data.model.twitch

import com.google.gson.annotations.SerializedName

/**
 * OAuth token; the Authorization header is "<authorizationType> <accessToken>".
 */
class TwitchToken {
    @SerializedName("access_token")
    var accessToken: String? = null
    @SerializedName("expires_in")
    var expiresIn: Long = 0
    @SerializedName("token_type")
    var tokenType: String? = null

    /**
     * Upper-cases only the first letter, so "bearer" gives "Bearer"; a null token type gives the
     * empty string.
     */
    val authorizationType: String get() = tokenType.orEmpty().replaceFirstChar { it.uppercase() }
}
