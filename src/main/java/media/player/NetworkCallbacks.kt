/*
 * Adapts one held object, target, to several listener interfaces, and each callback casts target
 * to the type it needs. An instance therefore serves only the callbacks that match what its
 * constructor stored; any other callback throws ClassCastException. The constructors store a
 * caller-supplied object, a list of ProductDetailsEntry built from a JSON array, or a built
 * AudioAttributes. The cookie callbacks bridge an OkHttp CookieJar to a java.net.CookieManager,
 * the request callbacks complete a PendingMediaResult, and the Retrofit callbacks forward to
 * static helpers. The rest drive a DashMediaSource, a BottomBar or a GlobalRouter.
 */
package media.player

import android.media.AudioAttributes
import android.util.Log
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import audio.Api29
import audio.Api32
import audio.AudioAttributesSpec
import billing.ProductDetailsEntry
import castmedia.MediaChannelResult
import castmedia.PendingMediaResult
import castmedia.RemoteClient
import castrequest.RequestCallback
import castrequest.RequestPayload
import com.google.android.gms.common.api.Status
import httputil.HttpText
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.internal.cookieToString
import org.json.JSONArray
import platform.LogPlatform
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import router.GlobalRouter
import router.RouteController
import router.RouteDescriptor
import router.RouteInfo
import snackbar.BottomBar
import upstream.LoaderErrorThrower
import util.DeviceInfo
import java.io.IOException
import java.net.CookieManager
import java.util.ArrayList
import java.util.Collections

class NetworkCallbacks : LoaderErrorThrower, RequestCallback, CookieJar, Callback<Any?>, OnApplyWindowInsetsListener {
    constructor(target: Any?) {
        this.target = target
    }

    /**
     * Assigned exactly once by whichever constructor ran; its runtime type decides which callbacks
     * can be used.
     */
    val target: Any?

    constructor(array: JSONArray?) {
        val list = ArrayList<ProductDetailsEntry>()
        // A null array gives an empty list, and elements that are not JSON objects (optJSONObject
        // returns null) are skipped, so list indices need not match array indices.
        if (array != null) {
            for (i in 0 until array.length()) {
                val obj = array.optJSONObject(i)
                if (obj != null) {
                    list.add(ProductDetailsEntry(obj))
                }
            }
        }
        target = list
    }

    constructor(audioAttrs: AudioAttributesSpec) {
        val builder = AudioAttributes.Builder()
            .setContentType(audioAttrs.contentType)
            .setFlags(audioAttrs.flags)
            .setUsage(audioAttrs.usage)
        val sdkInt = DeviceInfo.SDK_INT
        // Capture policy is set only on API 29 and up and spatialization only on 32 and up; on
        // older devices those fields of audioAttrs are ignored.
        if (sdkInt >= 29) Api29.setAllowedCapturePolicy(builder, audioAttrs.allowedCapturePolicy)
        if (sdkInt >= 32) Api32.setSpatializationBehavior(builder, audioAttrs.spatializationBehavior)
        target = builder.build()
    }

    /**
     * Completes the pending result with status code 2103; if a result was already set, setResult
     * throws IllegalStateException, which is logged and not rethrown.
     */
    override fun onPlaylistUpdateRequested(requestId: Long) {
        try {
            (target as PendingMediaResult).setResult(MediaChannelResult(Status(2103, null, null, null), 1))
        } catch (e: IllegalStateException) {
            val logger = RemoteClient.LOG
            Log.e(
                logger.tag, logger.format("Result already set when calling onRequestReplaced"), e
            )
        }
    }

    /**
     * The int argument becomes the result's status code; a second completion is likewise only
     * logged.
     */
    override fun onRequestCompleted(timestamp: Long, bytesTransferred: Int, peakBitrate: RequestPayload?) {
        try {
            (target as PendingMediaResult).setResult(MediaChannelResult(Status(bytesTransferred, null, null, null), 2))
        } catch (e: IllegalStateException) {
            val logger = RemoteClient.LOG
            Log.e(
                logger.tag, logger.format("Result already set when calling onRequestCompleted"), e
            )
        }
    }

    /**
     * Every cookie is turned into its Set-Cookie text and all go to CookieManager under one
     * Set-Cookie key for the URL's URI; on IOException the failure is logged and these cookies are
     * not stored.
     */
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val value = ArrayList<String>()
        for (cookie in cookies) {
            value += cookieToString(cookie, true)
        }
        val map = mapOf("Set-Cookie" to value)
        try {
            (target as CookieManager).put(url.toUri(), map)
        } catch (e: IOException) {
            // Resolving against "/..." replaces the URL's path and query, so the log shows only
            // scheme and host.
            LogPlatform.log(
                5,
                "Saving cookies failed for ${url.resolve("/...")!!}",
                e
            )
        }
    }

    @Throws(IOException::class)
    override fun maybeThrowError() {
        // Any pending error from the loader itself is thrown first; only if there is none is a
        // stored manifest fatal error rethrown.
        val mediaSource = target as DashMediaSource
        mediaSource.loader.maybeThrowError()
        val fatalError = mediaSource.manifestFatalError
        if (fatalError != null) {
            throw fatalError
        }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        var list: ArrayList<Cookie>? = null

        // The empty header map means CookieManager answers from its store alone; on IOException an
        // empty list is returned.
        val cookies: Map<String, List<String>> = try {
            (target as CookieManager).get(url.toUri(), emptyMap())
        } catch (e: IOException) {
            LogPlatform.log(
                5,
                "Loading cookies failed for ${url.resolve("/...")!!}",
                e
            )
            return emptyList()
        }

        for (entry in cookies) {
            val key = entry.key
            // Only Cookie and Cookie2 entries, matched case-insensitively, are parsed; all other
            // keys are ignored.
            if (("Cookie".equals(key, ignoreCase = true) ||
                        "Cookie2".equals(key, ignoreCase = true)) && entry.value.isNotEmpty()) {
                for (header in entry.value) {
                    if (list == null) list = ArrayList()
                    list.addAll(decodeHeaderAsJava(url, header))
                }
            }
        }
        // The list is created lazily, so a URL with no cookies gets emptyList() and the caller
        // never gets a list it can change.
        return if (list != null) Collections.unmodifiableList(list) else emptyList()
    }

    /**
     * Splits one Cookie request header into cookies; for example a=1; $Version=1, b="x" gives a=1
     * and b=x, each scoped to the request host and path "/".
     */
    private fun decodeHeaderAsJava(url: HttpUrl, header: String): List<Cookie> {
        val result = ArrayList<Cookie>()
        var pos = 0
        val limit = header.length
        var pairEqualsSign: Int
        var pairSeparator: Int
        var name: String
        var value: String
        while (pos < limit) {
            pairSeparator = HttpText.delimiterOffset(header, ";,", pos, limit)
            // The '=' is searched only up to the separator; when none is found before it, the two
            // offsets are equal and the value below is empty.
            pairEqualsSign = HttpText.delimiterOffset(header, '=', pos, pairSeparator)
            name = HttpText.trimSubstring(pos, pairEqualsSign, header)
            // Names starting with $ are treated as attributes, not cookies, and produce no entry.
            if (!name.startsWith("$")) {
                value = if (pairEqualsSign < pairSeparator) {
                    HttpText.trimSubstring(pairEqualsSign + 1, pairSeparator, header)
                } else {
                    ""
                }
                // One pair of surrounding double quotes is removed; a lone quote (length 1) passes
                // both prefix checks but is kept by the length check.
                if (value.startsWith("\"") && value.endsWith("\"") && value.length >= 2) {
                    value = value.substring(1, value.length - 1)
                }
                require(name == name.trim()) { "name is not trimmed" }
                // A quoted value with spaces inside the quotes, such as " x" in quotes, fails this
                // check and the IllegalArgumentException leaves loadForRequest uncaught.
                require(value == value.trim()) { "value is not trimmed" }

                result += Cookie.Builder()
                    .name(name)
                    .value(value)
                    .domain(url.host)
                    .path("/")
                    .build()
            }
            // Skips past the separator; after the last pair this puts pos past limit and ends the
            // loop.
            pos = pairSeparator + 1
        }
        return result
    }

    /**
     * A successful response passes its body, which may be null, to one static helper; any other
     * status is wrapped in HttpException and passed to another.
     */
    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        val successful = response.isSuccessful
        val callback = (target as retrofit2.g_2)
        if (successful) {
            com.unity3d.services.core.device.reader.a_2.o(callback, response.body())
        } else {
            com.unity3d.services.core.device.reader.a_2.q(callback, HttpException(response))
        }
    }

    /**
     * Transport failures go to a third helper with the raw throwable, not wrapped.
     */
    override fun onFailure(call: Call<Any?>, t: Throwable) {
        com.unity3d.services.core.device.reader.a_2.p((target as retrofit2.g_2), t)
    }

    /**
     * Copies three values from insets onto the bar, then makes it recompute its margins; the
     * insets are returned as received, so they stay available to other listeners.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bottomInset = insets.a()
        val bar = target as BottomBar
        bar.extraBottomInset = bottomInset
        bar.extraLeftInset = insets.b()
        bar.extraRightInset = insets.c()
        bar.updateMargins()
        return insets
    }

    /**
     * A matching requested controller with a descriptor completes the pending route request;
     * otherwise, updates from the selected route's controller refresh that route.
     */
    fun onRoutesChanged(controller: RouteController?, descriptor: RouteDescriptor?, routes: ArrayList<*>) {
        val router = target as GlobalRouter
        if (controller === router.requestedRouteController && descriptor != null) {
            // requestedRoute must be set whenever requestedRouteController matches; !! throws
            // NullPointerException otherwise.
            val provider = router.requestedRoute!!.provider
            val descriptorId = descriptor.getId()
            val uniqueId = router.assignRouteUniqueId(provider, descriptorId)
            val route = RouteInfo(provider, descriptorId, uniqueId)
            route.updateDescriptor(descriptor)
            if (router.selectedRoute === route) {
                return
            }
            router.selectRouteInternal(router, route, router.requestedRouteController, 3, router.requestedRoute, routes)
            // Both pending fields are cleared after selection, so later updates from this
            // controller reach the second branch only if it is the selected controller.
            router.requestedRoute = null
            router.requestedRouteController = null
        } else if (controller === router.selectedRouteController) {
            if (descriptor != null) {
                router.updateRouteDescriptor(router.selectedRoute, descriptor)
            }
            // Dynamic descriptors are refreshed even when the descriptor itself is null.
            router.selectedRoute.updateDynamicDescriptors(routes)
        }
    }
}
