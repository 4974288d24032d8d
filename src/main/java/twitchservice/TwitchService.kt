/*
 * Retrofit interface for the Twitch videos and clips endpoints and the OAuth token call. Each data
 * call sends the id as a query parameter, the bearer value and client id as headers, and any extra
 * headers from the map, and emits the parsed body as a Flowable. getToken returns a Call, so the
 * caller must execute it and get the token before it can build the Authorization header for the
 * other calls.
 */
package twitchservice

import com.code.data.model.twitch.TwitchToken
import com.code.data.model.twitch.TwitchVideoResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url
import io.reactivex.rxjava3.core.Flowable

/**
 * Twitch Helix API: videos and clips by id, authorised with a bearer token and a client id. The Kc
 * variants are the same calls made with the second client id.
 */
interface TwitchService {
    @GET("videos")
    fun getVideos(@Query("id") id: String, @Header("Authorization") auth: String, @Header("Client-Id") clientId: String, @HeaderMap headers: Map<String, String>): Flowable<TwitchVideoResponse>

    /**
     * Clips are parsed into the same TwitchVideoResponse type that videos use.
     */
    @GET("clips")
    fun getClips(@Query("id") id: String, @Header("Authorization") auth: String, @Header("Client-Id") clientId: String, @HeaderMap headers: Map<String, String>): Flowable<TwitchVideoResponse>

    /**
     * Same path and parameters as getVideos; only the header values the caller passes in are
     * different.
     */
    @GET("videos")
    fun getVideosKc(@Query("id") id: String, @Header("Authorization") auth: String, @Header("Client-Id") clientId: String, @HeaderMap headers: Map<String, String>): Flowable<TwitchVideoResponse>

    @GET("clips")
    fun getClipsKc(@Query("id") id: String, @Header("Authorization") auth: String, @Header("Client-Id") clientId: String, @HeaderMap headers: Map<String, String>): Flowable<TwitchVideoResponse>

    /** App access token (client credentials grant) from the OAuth endpoint at tokenUrl. */
    @POST
    fun getToken(@Url tokenUrl: String, @Query("client_id") clientId: String, @Query("grant_type") grantType: String): Call<TwitchToken>
}
