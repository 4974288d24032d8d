/*
 * Implements a set of unrelated callbacks and factories in one class whose constructor-set type
 * code changes only getConfigValue and getPayload, while every other member behaves the same for
 * all types. The companion object holds JSON-to-map conversions and a cursor-based deletion
 * routine that removes whole atomic spans. That routine delegates code-point stepping to two
 * private helpers that refuse to split surrogate pairs. The instance methods are independent entry
 * points: media data-source setup, settings parsing, a one-time load guarded by two locks, a
 * binder transaction, GIF byte export and codec adapter creation.
 */
package app.util

import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Parcel
import android.os.ParcelFileDescriptor
import android.text.Editable
import android.text.Selection
import android.util.Log
import android.view.View
import androidx.core.view.A_2
import androidx.lifecycle.b0
import androidx.lifecycle.e0_2
import androidx.lifecycle.g0_2
import appset.AppSetClient
import appset.AppSetIdCallback
import appset.AppSetOptions
import appset.AppSetParcels
import appset.AppSetServiceProxy
import asynccodec.AsyncCodecAdapterFactory
import background.BackgroundTask
import bytes.ByteBufferFiles
import codec.CodecAdapter
import codec.CodecAdapterFactory
import codec.CodecConfiguration
import com.chartboost.sdk.internal.video.repository.exoplayer.VideoRepositoryDownloadService
import com.google.android.gms.common.api.internal.n_2
import com.google.android.gms.common.internal.g_2
import com.google.android.gms.internal.consent_sdk.F_2
import com.google.android.gms.internal.consent_sdk.H
import com.google.android.gms.internal.consent_sdk.r_2
import com.google.android.gms.internal.consent_sdk.s_2
import com.google.gson.internal.ObjectConstructor
import components.AppComponent
import config.ConfigSource
import encoding.EncodeOptions
import encoding.ResourceEncoder
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException
import gif.GifDrawable
import gif.GifFrameLoader
import android.view.inputmethod.InputConnection
import insets.InsetsHandler
import io.reactivex.rxjava3.internal.operators.observable.x_2
import java.io.File
import java.io.IOException
import kotlin.math.max
import kotlin.math.min
import loader.UpdateTask
import media.HlsFetcher
import notify.NotificationBuilder
import org.json.JSONException
import org.json.JSONObject
import parcel.NetworkUtils
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util
import playback.PlaybackSupport
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import policy.RetryPolicy
import resource.CacheOptions
import com.bumptech.glide.load.engine.Resource
import io.reactivex.rxjava3.functions.Consumer
import settings.AdConfig
import settings.SettingsJsonParser
import spans.AtomicSpan
import tasks.TaskSource
import androidx.core.text.PrecomputedTextCompat
import viewmodel.ViewModelExtras
import web.WebViewResultHelper

/**
 * Shared implementation of several callbacks and factories; [type] selects
 * the behaviour of the members that depend on it.
 */
class Helpers(@JvmField val type: Int) : n_2<Any?, Any?>, AppComponent, HlsFetcher, ResourceEncoder, CodecAdapterFactory,
    ConfigSource, UpdateTask, SettingsJsonParser, BackgroundTask, g0_2, F_2, ObjectConstructor<Any>, Consumer<Any?> {

    /**
     * The options argument is not read; it only selects type 2.
     */
    constructor(options: AppSetOptions) : this(2)

    /**
     * Type 17; on Android R and newer the view goes into an A_2 field, older releases construct an
     * InsetsHandler with the same view and code instead.
     */
    constructor(view: View) : this(17) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            A_2(view, 17).e = view
        } else {
            InsetsHandler(view, 17)
        }
    }

    /**
     * Type 1; the builder is created from the service's application context, not the service
     * itself.
     */
    constructor(service: VideoRepositoryDownloadService) : this(1) {
        NotificationBuilder(service.applicationContext, "chartboost")
    }

    companion object {
        /**
         * Copies every top-level key into a LinkedHashMap, so entries keep the order the
         * JSONObject's key iterator yields; malformed input throws JSONException from the
         * constructor.
         */
        @JvmStatic
        fun parseJsonToMap(json: String): LinkedHashMap<String, String> {
            val map = LinkedHashMap<String, String>()
            val jsonObject = JSONObject(json)
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = jsonObject.getString(key)
                map[key] = value
            }
            return map
        }

        /**
         * Same key walk as parseJsonToMap, but the values end up wrapped in a WebViewResultHelper
         * instead of returned as a map.
         */
        @JvmStatic
        fun parseJsonToExtras(json: String): WebViewResultHelper {
            val map = mutableMapOf<String, String>()
            val jsonObject = JSONObject(json)
            val keys = jsonObject.keys()

            while (keys.hasNext()) {
                val key = keys.next()
                val value = jsonObject.getString(key)
                map[key] = value
            }

            return WebViewResultHelper(map)
        }

        /**
         * An empty map short-circuits to "{}" without building a JSONObject; otherwise every key
         * must be a String or the cast throws ClassCastException.
         */
        @JvmStatic
        fun headersToJson(headers: Map<*, *>): String {
            if (headers.isEmpty()) {
                return "{}"
            } else {
                val json = JSONObject()

                for ((key, value) in headers) {
                    json.put(key as String, value)
                }

                return json.toString()
            }
        }

        /**
         * Mirrors headersToJson for the helper's map view, including the "{}" shortcut when it
         * reports empty.
         */
        @JvmStatic
        fun extrasToJson(extras: WebViewResultHelper): String {
            if (extras.isEmpty()) {
                return "{}"
            }

            val json = JSONObject()

            for ((key, value) in extras.asMap()) {
                json.put(key as String, value)
            }

            return json.toString()
        }

        /**
         * Deletes around a collapsed cursor, widened to cover every AtomicSpan the range touches,
         * and returns true only when at least one such span was found and removed.
         */
        @JvmStatic
        fun deleteSpanAtSelection(
            inputConnection: InputConnection,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            partialEndpoints: Boolean
        ): Boolean {
            // Negative lengths or a missing Editable reject the request before the selection is
            // read.
            if (editable == null || beforeLength < 0 || afterLength < 0) {
                return false
            }

            val start = Selection.getSelectionStart(editable)
            val end = Selection.getSelectionEnd(editable)
            // Only a collapsed cursor qualifies: a missing selection (-1) or a ranged selection
            // returns false and leaves the text untouched.
            if (start == -1 || end == -1 || start != end) {
                return false
            }

            val spanStart: Int
            val spanEnd: Int

            // With partialEndpoints the lengths count code points, so a surrogate pair counts as
            // one; if either helper hits a broken pair the whole call returns false.
            if (partialEndpoints) {
                val startExtended = extendStart(editable, start, beforeLength)
                val endExtended = extendEnd(editable, end, afterLength)

                if (startExtended != -1 && endExtended != -1) {
                    spanStart = startExtended
                    spanEnd = endExtended
                } else {
                    return false
                }
            } else {
                // Otherwise lengths count chars and are clamped to the text; e.g. cursor 1 with
                // beforeLength 3 gives spanStart 0, not -2.
                spanStart = max(start - beforeLength, 0)
                spanEnd = min(end + afterLength, editable.length)
            }

            val spans = editable.getSpans(spanStart, spanEnd, AtomicSpan::class.java)
            if (spans != null && spans.isNotEmpty()) {
                var minStart = spanStart
                var maxEnd = spanEnd

                // Each span's own bounds can lie outside the requested range, so the range grows
                // to its union; e.g. range 4..5 touching a span at 2..8 becomes 2..8 and six chars
                // are deleted.
                for (span in spans) {
                    val startPos = editable.getSpanStart(span)
                    val endPos = editable.getSpanEnd(span)
                    minStart = min(startPos, minStart)
                    maxEnd = max(endPos, maxEnd)
                }

                val deletionStart = max(minStart, 0)
                val deletionEnd = min(maxEnd, editable.length)

                // Wrapping the delete in a batch edit lets the input connection treat the removal
                // as one change.
                inputConnection.beginBatchEdit()
                editable.delete(deletionStart, deletionEnd)
                inputConnection.endBatchEdit()
                return true
            } else {
                return false
            }
        }

        /**
         * Moves [fromIndex] back by [count] code points; returns -1 on a
         * broken surrogate pair or an invalid start.
         */
        private fun extendStart(text: CharSequence, fromIndex: Int, count: Int): Int {
            // Worked case: text "x" plus one surrogate pair (length 3), fromIndex 3, count 1:
            // index 2 is the low half, index 1 the high half, so 1 is returned.
            var index = fromIndex
            var remaining = max(count, 0)
            if (index < 0 || text.length < index || remaining < 0) {
                return -1
            }
            var surrogate = false

            while (remaining != 0) {
                // Iterate backwards from where the start is
                index--
                if (index < 0) {
                    return if (surrogate) -1 else 0
                }

                val currentCharacter = text[index]
                // A pending low surrogate must be preceded by its high half; only the completed
                // pair consumes one from remaining.
                if (surrogate) {
                    if (!Character.isHighSurrogate(currentCharacter)) {
                        return -1
                    }
                    remaining--
                    surrogate = false
                } else if (Character.isSurrogate(currentCharacter)) {
                    // A high surrogate met first means the low half lies to its right, so stepping
                    // back here would split a pair.
                    if (Character.isHighSurrogate(currentCharacter)) {
                        return -1
                    } else {
                        surrogate = true
                    }
                } else {
                    remaining--
                }
            }

            return index
        }

        /**
         * Moves [fromIndex] forward by [count] code points; returns -1 on a
         * broken surrogate pair or an invalid start.
         */
        private fun extendEnd(text: CharSequence, fromIndex: Int, count: Int): Int {
            // Worked case: surrogate pair then "y" (length 3), fromIndex 0, count 1: index 0 is
            // the high half, index 1 the low half, so 2 is returned.
            var index = fromIndex
            var remaining = max(count, 0)
            val len = text.length
            if (index < 0 || len < index || remaining < 0) {
                return -1
            }
            var surrogate = false

            while (remaining != 0) {
                // Iterate forwards from where the end is
                if (index >= len) {
                    return if (surrogate) -1 else len
                }
                val currentCharacter = text[index]
                if (surrogate) {
                    if (!Character.isLowSurrogate(currentCharacter)) {
                        return -1
                    }
                    remaining--
                    index++
                    surrogate = false
                } else if (Character.isSurrogate(currentCharacter)) {
                    // A low surrogate with no preceding high half is a broken pair, so the walk
                    // stops with -1.
                    if (Character.isLowSurrogate(currentCharacter)) {
                        return -1
                    } else {
                        index++
                        surrogate = true
                    }
                } else {
                    remaining--
                    index++
                }
            }
            return index
        }
    }

    /**
     * Type 15 gets the empty value; every other type gets the same constant string.
     */
    override fun getConfigValue(): String {
        return when (type) {
            15 -> ""
            else -> "bHhbzmMTNegc0Cc4zzMOzK90IrRhrmdgSm24NV7o8A0="
        }
    }

    /**
     * The source must be a ParcelFileDescriptor; any other object fails the cast with
     * ClassCastException before the retriever is touched.
     */
    override fun initializeRetriever(retriever: MediaMetadataRetriever, source: Any) {
        retriever.setDataSource((source as ParcelFileDescriptor).fileDescriptor)
    }

    /**
     * Each call returns a new empty list, so callers never share an instance.
     */
    override fun construct(): Any {
        return ArrayList<Any?>()
    }

    /**
     * Wraps the error in OnErrorNotImplementedException and hands it to the global RxJava error
     * hook; a null error gets a NullPointerException as the cause and "null" in the message.
     */
    override fun accept(error: Any?) {
        val throwable = error as Throwable?
        RxJavaPlugins.onError(
            OnErrorNotImplementedException(
                "The exception was not handled due to missing onError handler in the subscribe() method call. Further reading: https://github.com/ReactiveX/RxJava/wiki/Error-Handling | "
                    + throwable,
                throwable ?: NullPointerException()
            )
        )
    }

    @Throws(IOException::class)
    override fun recordLastUpdate() {
        // loadLock makes concurrent callers load at most once; valueLock guards only the flag and
        // cached value.
        synchronized(PlaybackSupport.loadLock) {
            val valueLock = PlaybackSupport.valueLock
            synchronized(valueLock) {
                // Returning inside both synchronized blocks releases both locks, so later calls
                // after a successful load cost two lock acquisitions and no I/O.
                if (PlaybackSupport.initialized) {
                    return
                }
            }

            // The load runs outside valueLock so holders of that lock are not blocked during I/O;
            // if it throws, initialized stays false and a later call retries.
            val lastUpdate = PlaybackSupport.loadValue()
            // The value is stored before the flag is set, both under valueLock.
            synchronized(valueLock) {
                PlaybackSupport.cachedValue = lastUpdate
                PlaybackSupport.initialized = true
            }
        }
    }

    @Throws(JSONException::class)
    override fun parseSettings(
        client: x_2,
        json: JSONObject,
    ): AdConfig {
        json.optInt("settings_version", 0)

        // Cache expiration
        val cacheDuration = json.optInt("cache_duration", 3600).toLong()

        // Reports upload rate
        val kv = json.optDouble("on_demand_upload_rate_per_minute", 10.0)
        val ke = json.optDouble("on_demand_backoff_base", 1.2)
        val k = json.optInt("on_demand_backoff_step_duration_seconds", 60)

        // Session settings; a missing "session" object falls back to defaults
        val sessionMetaData: RetryPolicy
        if (json.has("session")) {
            val maxExceptions = json.getJSONObject("session").optInt("max_custom_exception_events", 8)
            sessionMetaData = RetryPolicy(maxExceptions, 1)
        } else {
            // An empty JSONObject makes optInt return its fallback, so the missing case always
            // yields 8 custom exception events.
            val maxExceptions = JSONObject().optInt("max_custom_exception_events", 8)
            sessionMetaData = RetryPolicy(maxExceptions, 1)
        }

        // Features
        val features = json.getJSONObject("features")
        val sr = features.optBoolean("collect_reports", true)
        val srAnrs = features.optBoolean("collect_anrs", false)
        val useBuildIds = features.optBoolean("collect_build_ids", false)
        val sessionFeatures = CacheOptions(sr, srAnrs, useBuildIds)

        // An explicit expires_at is used as given; only its absence derives the time from
        // cache_duration.
        val expiresAt = if (json.has("expires_at")) {
            json.optLong("expires_at")
        } else {
            cacheDuration * 1000 + System.currentTimeMillis()
        }

        return AdConfig(
            expiresAt,
            sessionMetaData,
            sessionFeatures,
            kv,
            ke,
            k,
        )
    }

    /**
     * Every call throws, whatever class is passed.
     */
    override fun d(c: Class<*>): e0_2 {
        throw UnsupportedOperationException("`Factory.create(String, CreationExtras)` is not implemented. You may need to override the method and provide a custom implementation. Note that using `Factory.create(String)` is not supported and considered an error.")
    }

    /**
     * Intentionally does nothing.
     */
    override fun finish() {}

    /**
     * Returns 1 for any options.
     */
    override fun getEncodeStrategy(options: EncodeOptions): Int {
        return 1
    }

    /**
     * True only for PrecomputedTextCompat instances; other Spanned types return false.
     */
    fun isSpannedText(text: CharSequence): Boolean {
        return text is PrecomputedTextCompat
    }

    /**
     * Delegates to androidx.concurrent.futures.a_2.a, passing this instance as the first argument.
     */
    override fun l(modelClass: kotlin.jvm.internal.ClassBasedDeclarationContainer, extras: ViewModelExtras): e0_2 {
        return androidx.concurrent.futures.a_2.a(this, modelClass, extras)
    }

    /**
     * Sends one binder call carrying a callback that completes the given TaskSource; the result
     * arrives through the callback, not as a return value.
     */
    override fun n(client: Any?, result: TaskSource) {
        val appSetClient: g_2 = client as AppSetClient
        val taskSource = result as TaskSource
        val service = appSetClient.service as AppSetServiceProxy
        val callback = AppSetIdCallback(taskSource)
        val parcel = Parcel.obtain()
        // The interface token must be written first so the remote side can check the caller's
        // interface before reading the rest.
        parcel.writeInterfaceToken("com.google.android.gms.appset.internal.IAppSetService")
        val parcelVersion = AppSetParcels.version
        parcel.writeInt(1)
        // The header helpers are given the same parcel, and the callback binder is written only
        // after finishHeader returns.
        NetworkUtils.finishHeader(NetworkUtils.beginHeader(20293, parcel), parcel)
        parcel.writeStrongBinder(callback)
        val reply = Parcel.obtain()
        try {
            // Transaction code 1 with flags 0 is a synchronous call; readException rethrows any
            // exception the remote side reported.
            service.remote.transact(1, parcel, reply, 0)
            reply.readException()
        } finally {
            // Both parcels are recycled even when transact or readException throws.
            parcel.recycle()
            reply.recycle()
        }
    }

    /**
     * Ignores both arguments and returns a new b0.
     */
    override fun o(c: Class<*>, extras: ViewModelExtras): e0_2 {
        return b0()
    }

    override fun encode(data: Any, file: File, options: EncodeOptions): Boolean {
        // The data must be a Resource whose get() yields a GifDrawable; any other type fails with
        // ClassCastException rather than returning false.
        val drawable = (data as Resource<*>).get() as GifDrawable
        val encoded: Boolean
        encoded = try {
            // The decoder's raw bytes are written unchanged; asReadOnlyBuffer gives a view with
            // its own position, so writing leaves the decoder's buffer position untouched.
            ByteBufferFiles.writeToFile(
                (drawable.state.frameLoader as GifFrameLoader).decoder.rawData.asReadOnlyBuffer(),
                file
            )
            true
        } catch (e: IOException) {
            // IO failure is reported as false, not thrown.
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
            false
        }
        return encoded
    }

    /**
     * Type 15 gets the longer constant; every other type gets the shorter one.
     */
    override fun getPayload(): String {
        return when (type) {
            15 -> "HvdNwHPvLiqIUVD3OVef4fTyLUSXYnCQVN4e6V0DyG5HeM22Aw847uOQ9naSW+RjIwnuUt1ELdhPXoXBrQE/1eXvDfEgrcQqxaCdS/H+0t3tIV/gAQIlYpmYjz0c1RpqJCMlGIkquBd3cMAInfCkkWPW0S0LnlO2HOJA0/gbB1DjT+Utp9VYRgOG+ZbJHRKyJk5SgQNV1ylHKmzdr2HrboycmdO8X6xQwgRFFZwC4bxbNLns/khk4pk4x2M+SURX9g1xOUw6CYGBgojqHQo8ciUt6n1SvSjl3GchF/DoTEN+9mI5jesLYEXUDobJgpyP277rruDRMvp2BCHkTXvq5Moq7eSDoXYcNO62sG8fwqYNK15eVYb6NatTxT1DXZV4MC8t80ghfnYf9rTqTMkod7LQdB/NgiMxJ1qOL9CohCl6JbDvmKbwcyCNz/d8gEJzrnng0Rq5VkTuEzOFi+4aQj8mqROMFKoccT+ATBImq/nwJHtQK+nLCe5+awKd29hoNKEifZ5HeG0HmGwc/P+SvG2exxVEhMKOeXjszUIpCg7IPvR/pin2xQCYAYpnmye3b1pjQF+oIVQ6AhFdRNNitOnLRogmP4gvstz6uB+2/pAQ10JpTL2Dd40Q7T4WAHd91/VUfrilpbtWcVETOVLEKnZPVYkGpYsV1TQXtHoQuAbId9OCi7ynGEW7mw1zNQfbW3fcr3pVc+7gPYrSFKJPN5Jp9KDf0jNHF70uLytU1GytvOXh/HCg682uWujgz2WgA9OXkWVlZnprQ/8QJrsD9ywSPLZyPqNlM3PUY0thTj0924+aWA3JdxxW6+7V40A2p8uoy2yauQcgN2KA606i5PuuuPd/1B12nsKFuVicqKA2VGO7oJIscYsg/1kVApp7xU8KBmujWRrYjZHhEwyafVYrVfBxaRGVhd9zbRaXjXZzli96AZvti5QCOa15/SGFkI8D9ZD6jOB4qk0Hsf1t68mZWQPR66abWicv3se0/OIHWr6eJtFK+Pi3ckT6TH+H8Op+1vcy1oejvT1FrZFKdxcg3xjU+FFXf4j1Ca+3Q2+BNIIXGiBvvkS7Xxiye1HxMWk0QO7CHZK2ec8fLeZbYGs5aJUm5bB+tJkU6BCtYO5if9s6nNb+qK7FyD+3sWT0GTjsUSRejxR2T5J1P1aFumZv5j7/Hq55Ru6+hBbtFpKPCK2ZCrq6AuhW7ZSKsMJ4O9bbM5LCWzCcFIshjCFOZP+sWxZYDoQH7pofmQf4uJsP19mURlMX9FGlMTfOzHHCgsp2i1K3A2VFC8sWJnlmBg1Z9lZHcuCbBn5542DRB8aokFG2nHLXP0cD3bi28xtKu7L8C9vqTE2ytjYjLRgTAYEeO3kZoWlKBy11aQtPl4fFjI5NsyjreTb+hpPEpFvN860UA3r8tvW00Ksf3ohGgEZup1biUU7iijAVMnPDeKfTVJm8yZcR+vgP0jRb+gKxP8dvxxfODrbXKg+ufzh6gChwL7t+CbAmOnDRr1fxp0OtRalzomIacdzfKV7XTewf5pZ6CiE5w7auqAnLKEJNicPxCb19SqhfoxoT/DzIQRDiKh+nxkPgkNAifEU+lejErZVO3YYBkVTt4ebwTQtLHkGFg6d76F72YnPUXSEvqanZNP2F7rlsyg1+UO0XvdsYSjH2WXzvkC0Nw8q8brKRzTkw0Q0Gt0+WeCT95pDweMWvb0EXG0AtTHW5yxixTL825q5NyC/C68rGrXep0PVlPgpXQJN3nF+mA5/JNDzadpCHK1u4TeavNxVLvJg9MKcbfhEPkM5flxZs4mcJzWOYd405sCzyXzwt8s8qxXOgbQ5EliLQEuoGFBiIbpM68xt2xZuctNGgX/PzFcv2svnJ7GLlv6J+zH4r9ye7lT4G+0MIL3XGH1a0xyM+lrTOyMVd7BEKNz94m/NetiPuBbU1yCrEw+aVPF6CuuHM56GE7QvZ8riX2pWQLodxO3s3NSx2MiRlm58jW6/20CYLiu09p3PudW8vJ+mMRTHEoZ2P2HujAGesKwnBcyys8kj8SKEjBOWjI/gT2+HTi17i7pZ318vB/O5StaXVbpv69XwOzMRzgj0sVx4H5bCGLKnqCP+u/0mK6iKtCQ8eA4EgZqGk72Zm1uI5ez8uP0HuiYAEqYXOcS2BL0ahCtfmy+n7NlPKAHa/19lt1jMV3xLB6eTywLysuCxrzHFRWQUdQw5EWEHyV7xR3j9lyxBCEMD75QQm+XPXPqzeg/y3oScN2DQsmbRQyPLyi5O7jh7GPIt1eopN7kCosuksJIGZZB4LNQoXXdQdICHReHImlqyrGQSsYHX7DAErJAo99iLncieEJHHmuI2Z9quqz7uh9rlLSv+Yd7m1900Jbq8RGbAuBf0kx8wXAblGvtT2iAhLykYneU4xRhO2UBPxOqegUQuuVjrHS2s91AoJG2WrAPgWN88WtRAfLnAlHNjV5CEirvUr8WlTZI9v2KcwQwrVlVP7+oU9QGD9D/2UvyDIhRV/KEMzJRPIhZyY9GeS8xUYYK7o4vuRWAKYtm56QqoNg4wF+9PLiCUDZsotkGAcV451VCtpEqoL3w/qgy9db/ouroAoYVJXg1rGSEhSzOprVVtRZ8SjLkX23QuL6PrC8hxqVwU+ZhLcqqIO/8bXTx+vyHY/2vMLPmElOb1OT4mleNo/DpYhenuPVD3u2nCkXFgvuyrc+jhsOauLO2l9sal/4eR+KHH6ZbSS1/n/mVxpCjFN73jLiKUw8w6s30WfDU3IdLUr1Fd4/5enkxDevG7dRFo3uvGB5cibewTd0jV79cZTbo969wag0klJJ3lq98e641mABzRB73hn1iMwMWHLSZPzHJZXpgSk3lxa1o5mYgAYyoBRr6eZq/kIGZvDcN6dyyK+CoBFcwAi4HiI8rYmfeu2FEdwBVttUZa8Xg3VHqFHs/ING29Lao6ibiC4XNhAO7eiMIZhPUB0N3Vi6eRyGlyxby7ijI4gliDlL/A1u8Z5c+DZHccEH5p9yJGAgxK+lgrKFuyNbNqO7bdzNC3bFJfbeeSjg7GsXLKekORzE/kHI0diCjysmBLRIj9rR5C+4xEnm8wD19Smx3GgidBT0mX+oCRFqnWGrBDt1TCXRYz52qopIN2bUrHaurjt2bHEAqFbeE0WAx8U3CvgBmas8ANT4A0aOOiXVjHCPi3D6c/v4Nuri+pmgvuBpVxaIItXRbPkEx4E+fpLjUL0sDImUeSmZ+9+LcAIUXrolEha1cZuCLP3VBX6Ec5ULjD85bfkiyWBBR8yy0H0ObLuZxTbUj+7St91AebvzAdpeIoz5MsKWBDp+xYa6OEegHqcO5NORKI8E8I9PDNNrs1mkrTPgtcoVIobupU9DocmaFS80LSvyODcY05ND7VK1AkxiQwK6zwFUQ=="
            else -> "HvdNwHPvLiqIUVD3OVef4fTyLUSXYnCQVN4e6V0DyG5R2zZXkATf1IE6z0s8pB2nyGCLZIZYqAJ6BhmP61HpgkWq363A2ewRc8EywJCurl1TuJhKBXp4cNsKPKDkXDXhXGzJsdzZeSpt7QQoaSoPkeMAzSJMBjqfF4D73mQoJhAIks1TKCMX2UYC+0WwSBAlHeE+VvRyp2ylsAATPZlsv9k9hb1qUHH/ScisdSOtbvZrO5x7efQxayZZq8CxHc5P3l878jtbEznMa1DiNXtReNnbHr2s0o1/L2otzi3a2MUgH82maUMYPreuWKqrJSQF"
        }
    }

    @Throws(IOException::class)
    override fun initializeExtractor(extractor: MediaExtractor, source: Any) {
        // Same ParcelFileDescriptor requirement as initializeRetriever; the extractor's
        // IOException propagates to the caller.
        extractor.setDataSource((source as ParcelFileDescriptor).fileDescriptor)
    }

    @Throws(IOException::class)
    override fun createAdapter(configuration: CodecConfiguration): CodecAdapter {
        val sdkInt = Util.SDK_INT
        // Only SDK 31 and newer pass this check, since the second comparison implies the first.
        if (sdkInt >= 23 && sdkInt >= 31) {
            // The track type is derived from the format's sample MIME type and drives both the log
            // line and the adapter factory.
            val trackType = MimeTypes.getTrackType(configuration.format.sampleMimeType)
            PlaybackSupport.log(
                "DMCodecAdapterFactory",
                "Creating an asynchronous MediaCodec adapter for track type " + Util.getTrackTypeString(trackType)
            )
            return AsyncCodecAdapterFactory(trackType).createAdapter(configuration)
        }
        // Older SDKs fall through to n_2 built with 10, whose w method produces the adapter.
        return io.reactivex.rxjava3.internal.operators.observable.n_2(10).w(configuration)
    }

    /**
     * Reads r_2.b once and passes that same value to s_2.c and then into the returned H.
     */
    override fun zza_2(): Any {
        val provider = r_2.b
        s_2.c(provider)
        return H(provider)
    }
}
