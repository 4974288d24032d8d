/*
 * Retrofit definition of the Instagram post lookup, with its factory. Gson parses responses into
 * InstagramResponse, and they are delivered as an RxJava 3 Flowable.
 */
package com.code.data.datastore

import com.code.data.model.instagram.InstagramResponse
import android.content.Context
import com.code.data.R
import io.reactivex.rxjava3.core.Flowable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Instagram's post lookup by short code; the base URL is the string instagram_api_url or the system
 * property instagram.api.url.
 */
interface InstagramService {
    /**
     * Requests p/<shortCode>/ relative to the base URL; the caller supplies the __a query value
     * and the User-Agent.
     */
    @GET("p/{shortCode}/")
    fun getMedia(
        @Path("shortCode") shortCode: String,
        @Query("__a") a: Int,
        @Header("User-Agent") userAgent: String
    ): Flowable<InstagramResponse>

    companion object {
        @JvmStatic
        fun create(context: Context): InstagramService = Retrofit.Builder()
            .baseUrl(System.getProperty("instagram.api.url") ?: context.getString(R.string.instagram_api_url))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
            .create(InstagramService::class.java)
    }
}
