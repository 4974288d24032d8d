/*
 * Bundles several unrelated roles that share four untyped fields, source, target, renderInfo and
 * renderState, whose meaning depends on which constructor built the instance and which methods are
 * then called. One role remaps a child media source's load and DRM events through a
 * CompositeSource and forwards them to dispatchers. Another turns a video or clip URL into a
 * Flowable of parsed results through TwitchService. Others send a JavaScript call to an engine,
 * cache permission checks, wait briefly for an analytics callback, validate key and tag sizes, and
 * start web view sessions. Every method casts the fields to the types it expects, so an instance
 * must only be used through the methods that match how it was built.
 */
package handlers

import analyticsbridge.MeasurementEventLogger

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.WebView

import adslogging.AdsLogger
import adsutil.AdsDebugLog
import applog.AppLog

import com.code.data.datastore.DataStoreMappers
import com.code.data.datastore.TwitchDataStore
import com.code.data.datastore.TwitchVideoMapper
import com.code.data.model.twitch.TwitchToken
import com.code.data.model.twitch.TwitchVideoResponse
import com.code.data.net.TwitchAPI
import com.code.data.scrapper.ContentParser
import com.code.domain.app.model.ContentPattern
import com.code.domain.app.model.ContentSelector
import com.google.android.exoplayer2.Q_2
import com.google.android.gms.internal.ads.C9_2
import com.google.android.gms.internal.ads.J9_2
import com.google.android.gms.internal.ads.M9_2
import com.google.android.gms.internal.ads.Ma_2
import com.google.android.gms.internal.ads.N1_2
import com.google.android.gms.internal.ads.Nx
import com.google.android.gms.internal.ads.Ox
import com.google.android.gms.internal.ads.P9_2
import com.google.android.gms.internal.ads.Px
import com.google.android.gms.internal.ads.Q8_2
import com.google.android.gms.internal.ads.Sp
import com.google.android.gms.internal.ads.T9_2
import com.google.android.gms.internal.ads.Xi
import com.google.android.gms.internal.ads.c7_2
import com.google.android.gms.internal.ads.dd
import com.google.android.gms.internal.ads.ds
import com.google.android.gms.internal.ads.fd
import com.google.android.gms.internal.ads.hr
import com.google.android.gms.internal.ads.ir
import com.google.android.gms.internal.ads.jr
import com.google.android.gms.internal.ads.mr
import com.google.android.gms.internal.ads.ng
import com.google.android.gms.internal.ads.nr
import com.google.android.gms.internal.ads.oe
import com.google.android.gms.internal.ads.sh
import com.google.android.gms.internal.ads.tr
import com.google.android.gms.internal.ads.ur

import crashanalytics.AnalyticsEventLogger
import crashanalytics.AnalyticsEventReceiver
import crashlog.CrashLog

import drm.DrmEventDispatcher
import drm.DrmEventListener

import functions.MapperFunction

import io.reactivex.rxjava3.internal.operators.flowable.K_2

import jscall.JsCallRequest

import mediaevents.SourceEventDispatcher

import mediasource.CompositeSource
import mediasource.LoadData
import mediasource.LoadInfo
import mediasource.PeriodId
import mediasource.SourceEventListener

import playerutil.ObjectUtil

import io.reactivex.rxjava3.core.Flowable

import twitchservice.TwitchService

import webfeature.FeatureCheck
import webmessage.WebMessageListenerRegistry
import webprovider.ProviderFactoryHolder
import webprovider.ProviderFeature

import java.io.IOException
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.HashSet
import java.util.Timer
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import org.json.JSONObject

/**
 * Each override reads the shared fields through its own casts, so calling an override on an
 * instance built for a different role fails at the first cast.
 */
class TwitchSessionHandler : AnalyticsEventLogger, AnalyticsEventReceiver, MapperFunction, fd,
    SourceEventListener, DrmEventListener {

    /**
     * Depending on the role, holds the JavaScript library object, the URL string, the child source
     * id, the key size in bytes, the analytics logger or the partner object.
     */
    @JvmField
    var source: Any? = null

    /**
     * Depending on the role, holds the call arguments, the data store, the current source event
     * dispatcher, the cached wake-lock result, the tag size, the web view or the TimeUnit used by
     * logEvent.
     */
    @JvmField
    var target: Any? = null

    /**
     * Depending on the role, holds the call callback, the content selector, the current DRM
     * dispatcher, the cached network-state result, the timer, the hash type, the session map or
     * the lock object for logEvent.
     */
    @JvmField
    var renderInfo: Any? = null

    /**
     * Depending on the role, holds the call request, the content parser, the composite source, the
     * pending latch, the Ox value, the tracked-view holder or an ArrayDeque.
     */
    @JvmField
    var renderState: Any? = null

    /**
     * The parameters do not map to fields in their listed order: view goes to target, pool to
     * renderState, session to source and service to renderInfo.
     */
    constructor(view: View, pool: oe, session: ng, service: Sp) {
        target = view
        renderState = pool
        source = session
        renderInfo = service
    }

    /**
     * Parameters are assigned by name, so renderState comes first. For zza the order is the call
     * request, the JavaScript library, the call arguments and then the callback.
     */
    constructor(renderState: Any?, source: Any?, target: Any?, renderInfo: Any?) {
        this.source = source
        this.target = target
        this.renderInfo = renderInfo
        this.renderState = renderState
    }

    constructor(partner: c7_2?, webView: WebView) {
        renderInfo = HashMap<String, ir>()
        renderState = ur()
        // Construction fails fast unless Ma_2.O.c is true. The two feature checks that follow also
        // throw rather than return false, so the listener is either registered or no instance is
        // produced.
        if (!Ma_2.O.c) {
            throw IllegalStateException("Method called before OM SDK activation")
        }
        source = partner
        target = webView
        if (!FeatureCheck.isSupported("WEB_MESSAGE_LISTENER")) {
            throw UnsupportedOperationException("The JavaScriptSessionService cannot be supported in this WebView version.")
        }
        if (!ProviderFeature.WEB_MESSAGE_LISTENER.isSupportedByWebView()) {
            throw ProviderFeature.unsupportedOperation()
        }
        // Removing any listener already registered under the same name first leaves one listener
        // per web view. The new one accepts the wildcard origin rule and forwards to an Xi built
        // around this handler.
        ProviderFactoryHolder.FACTORY.createWebView(webView).removeWebMessageListener("omidJsSessionService")
        val listener = Xi(this, 20)
        WebMessageListenerRegistry.addListener(
            webView,
            "omidJsSessionService",
            HashSet(Arrays.asList("*")),
            listener
        )
    }

    constructor(variant: Int) {
        // Variant 8 seeds renderState with Ox.e, the value that buildParameters later hands to Px.
        // Any other value, including the 0 passed by getInstance, gives an empty ArrayDeque
        // instead.
        when (variant) {
            8 -> {
                source = null
                target = null
                renderInfo = null
                renderState = Ox.e
            }
            else -> {
                source = null
                target = null
                renderInfo = null
                renderState = ArrayDeque<Any?>()
            }
        }
    }

    /**
     * All four fields start null, and the lazy permission checks and cancelTimer treat null as
     * "not yet set".
     */
    constructor()

    /**
     * Runs once the engine promise resolves. A T9_2 holding the request, the library and the
     * callback is stored in Q8_2.o under a fresh random UUID before engine.q is called. The engine
     * then receives a JSON object whose id field lets that entry be matched to this call.
     */
    override fun zza(result: Any?) {
        val engine: C9_2 = result as M9_2

        AdsDebugLog.log("callJs > getEngine: Promise fulfilled")

        val message: JSONObject
        val args = target
        val callback = renderInfo as dd
        val callRequest = renderState as JsCallRequest
        val jsLib = source as J9_2

        try {
            val callId = UUID.randomUUID().toString()
            Q8_2.o.b(callId, T9_2(callRequest, jsLib, callback))

            message = JSONObject()
            message.put("id", callId)
            // The raw arguments from target are converted by the request's argsConverter before
            // being placed under args.
            message.put("args", (callRequest.argsConverter as P9_2).zzb_3(args))

            engine.q(callRequest.functionName as String, message)

        } catch (t: Exception) {
            // Any failure, including a failed conversion or send, is passed to the callback.
            // jsLib.t() runs even if the callback or the logging throws.
            try {
                callback.b(t)
                AdsLogger.error("Unable to invokeJavascript", t)
            } finally {
                jsLib.t()
            }
        }
    }

    /**
     * The post id is extracted from the URL. If it is present and a token is available, a clip or
     * video request goes out, is passed through two mappers, and then every item is expanded by
     * TwitchVideoMapper.
     */
    override fun apply(o: Any?): Any {
        val dataStore = target as TwitchDataStore
        val selector = renderInfo as ContentSelector
        val pat: ContentPattern? = selector.pat
        val patPostId = pat?.patPostId ?: ".*(?:/|v|videos|clip|clips)/([^#&?/]*).*"
        val url = source as String
        val match = Regex(patPostId).find(url)
        var result: Flowable<*>? = null
        val postId: String? = match?.groups?.get(1)?.value
        AppLog.log(*arrayOf<Any>())
        // A missing or empty id, like a missing token below, produces a Flowable of one empty list
        // instead of a request.
        if (postId != null && postId.length != 0) {
            val token: TwitchToken? = dataStore.token
            if (token != null) {
                val header = dataStore.requestHeader(selector)
                // Any URL containing clip anywhere counts as a clip. For example, .../clips/Abc is
                // a clip while .../videos/123 is not.
                val isClip = Regex(".*(clip)+.*").matches(url)
                val service: TwitchService = dataStore.twitchService
                val response: Flowable<TwitchVideoResponse>
                if (isClip) {
                    if ("twitch_kc".endsWith("_kc")) {
                        // The authorization value is the token type and the access token joined by
                        // one space. For example, type Bearer with token abc gives "Bearer abc".
                        val auth = "${token.authorizationType} ${token.accessToken}"
                        // The client id is stored Base64-encoded and decoded to bytes before being
                        // turned into a string.
                        val clientId = Base64.decode(TwitchAPI.getCidKC(), Base64.DEFAULT)
                        response = service.getClipsKc(postId, auth, String(clientId, Charsets.UTF_8), header)
                    } else {
                        val auth = "${token.authorizationType} ${token.accessToken}"
                        val clientId = Base64.decode(TwitchAPI.getCid(), Base64.DEFAULT)
                        response = service.getClips(postId, auth, String(clientId, Charsets.UTF_8), header)
                    }
                } else {
                    if ("twitch_kc".endsWith("_kc")) {
                        val auth = "${token.authorizationType} ${token.accessToken}"
                        val clientId = Base64.decode(TwitchAPI.getCidKC(), Base64.DEFAULT)
                        response = service.getVideosKc(postId, auth, String(clientId, Charsets.UTF_8), header)
                    } else {
                        val auth = "${token.authorizationType} ${token.accessToken}"
                        val clientId = Base64.decode(TwitchAPI.getCid(), Base64.DEFAULT)
                        response = service.getVideos(postId, auth, String(clientId, Charsets.UTF_8), header)
                    }
                }
                // RESPONSE_MAPPER is applied first and RESULT_MAPPER second, so the result mapper
                // sees the output of the response mapper.
                val mapped = K_2(response, DataStoreMappers.RESPONSE_MAPPER, 1)
                result = K_2(mapped, DataStoreMappers.RESULT_MAPPER, 3)
            }
            if (result == null) {
                result = Flowable.just(ArrayList<Any>())
            }
        } else {
            result = Flowable.just(ArrayList<Any>())
        }
        // Every path, including the empty-list fallback, goes through TwitchVideoMapper with the
        // URL, the data store and the ContentParser held in renderState.
        return result!!.flatMap(TwitchVideoMapper(url, dataStore, renderState as ContentParser))
    }

    fun hasAccessNetworkStatePermission(context: Context?): Boolean {
        // The first result is cached in renderInfo, so context must be non-null only on the first
        // call and is ignored after that.
        if (renderInfo == null) {
            renderInfo =
                context!!.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED
        }
        // The warning prints on every call that finds the permission missing.
        if (!(renderInfo as Boolean) && Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d(
                "FirebaseMessaging",
                "Missing Permission: android.permission.ACCESS_NETWORK_STATE this should normally be included by the manifest merger, but may needed to be manually added to your manifest"
            )
        }
        return renderInfo as Boolean
    }

    /**
     * Works like the network-state check, but caches the result in target. context is dereferenced
     * only while target is still null, and the debug warning repeats on each call that finds the
     * permission missing.
     */
    fun hasWakeLockPermission(context: Context?): Boolean {
        if (target == null) {
            target = context!!.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED
        }
        if (!(target as Boolean) && Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d(
                "FirebaseMessaging",
                "Missing Permission: android.permission.WAKE_LOCK this should normally be included by the manifest merger, but may needed to be manually added to your manifest"
            )
        }
        return target as Boolean
    }

    /**
     * Like every source and DRM event handler below, this first remaps the window and period.
     * Events whose non-null period cannot be mapped are dropped, and the rest are forwarded with
     * their media times converted.
     */
    override fun onLoadError(i: Int, f: PeriodId?, a0: LoadInfo?, e0: LoadData?, e: IOException?, z: Boolean) {
        if (updateEventDispatcher(i, f)) {
            (target as SourceEventDispatcher).loadError(a0, adjustMediaLoadData(e0), e, z)
        }
    }

    override fun onEvent(bundle: Bundle?, origin: String?) {
        // Returns at once when no logEvent call is waiting, because renderState is null then. Only
        // origin _ae releases the latch, and any other origin is ignored.
        val latch: CountDownLatch = renderState as CountDownLatch? ?: return
        if ("_ae" == origin) {
            latch.countDown()
        }
    }

    /**
     * Returns false only when a non-null period id has no mapping in the composite source.
     * Otherwise it makes sure both dispatchers in target and renderInfo match the mapped window
     * index and period.
     */
    fun updateEventDispatcher(i: Int, f: PeriodId?): Boolean {
        val composite = renderState as CompositeSource
        val childId = source
        var mappedPeriodId: PeriodId? = null
        // A null period id stays null and the event is still forwarded with a null period.
        if (f != null) {
            mappedPeriodId = composite.mapChildPeriodId(childId, f)
            if (mappedPeriodId == null) return false
        }
        val windowIndex = composite.mapChildWindowIndex(i, childId)
        val listener = target as SourceEventDispatcher
        // A dispatcher is rebuilt only when its window index or period differs. Consecutive events
        // for the same window and period therefore reuse the same objects, while a change builds
        // new ones from the composite's current listener lists.
        if (listener.windowIndex != windowIndex || !ObjectUtil.areEqual(listener.periodId as PeriodId?, mappedPeriodId)) {
            target =
                SourceEventDispatcher(
                    composite.sourceEvents.listeners as CopyOnWriteArrayList<*>, windowIndex, mappedPeriodId
                )
        }
        val drmDispatcher = renderInfo as DrmEventDispatcher
        if (drmDispatcher.windowIndex != windowIndex || !ObjectUtil.areEqual(
                drmDispatcher.periodId,
                mappedPeriodId
            )
        ) {
            renderInfo = DrmEventDispatcher(composite.drmEvents.listeners, windowIndex, mappedPeriodId)
        }
        return true
    }

    /**
     * a must be non-null. If mapping leaves both times unchanged, for example start 1000 and end
     * 5000 come back as 1000 and 5000, the same object is returned. If either time changes, a copy
     * is built carrying the mapped times and every other field unchanged.
     */
    fun adjustMediaLoadData(a: LoadData?): LoadData {
        val composite = renderState as CompositeSource
        val childId = source
        val mediaTimeMs = a!!.startTimeMs
        val startTimeMs = composite.mapChildMediaTime(childId, mediaTimeMs)
        val mediaEndTimeMs = a.endTimeMs
        val endTimeMs = composite.mapChildMediaTime(childId, mediaEndTimeMs)
        return if (startTimeMs == mediaTimeMs && endTimeMs == mediaEndTimeMs) {
            a
        } else LoadData(
            a.dataType,
            a.trackType,
            a.format as Q_2,
            a.selectionReason,
            a.selectionData,
            startTimeMs,
            endTimeMs
        )
    }

    override fun onKeysRemoved(i: Int, f: PeriodId?) {
        if (updateEventDispatcher(i, f)) {
            (renderInfo as DrmEventDispatcher).keysRemoved()
        }
    }

    /**
     * renderInfo is cleared after cancelling, so repeated calls do nothing. The method is
     * synchronized with other synchronized methods on this instance.
     */
    @Synchronized
    fun cancelTimer() {
        if (renderInfo != null) {
            (renderInfo as Timer).cancel()
        }
        renderInfo = null
    }

    override fun onLoadCanceled(i: Int, f: PeriodId?, a0: LoadInfo?, e0: LoadData?) {
        if (updateEventDispatcher(i, f)) {
            (target as SourceEventDispatcher).loadCanceled(a0, adjustMediaLoadData(e0))
        }
    }

    override fun onSessionAcquired(i: Int, f: PeriodId?, i2: Int) {
        if (updateEventDispatcher(i, f)) {
            (renderInfo as DrmEventDispatcher).sessionAcquired(i2)
        }
    }

    override fun onKeysLoaded(i: Int, f: PeriodId?) {
        if (updateEventDispatcher(i, f)) {
            (renderInfo as DrmEventDispatcher).keysLoaded()
        }
    }

    override fun onSessionManagerError(i: Int, f: PeriodId?, e: Exception?) {
        if (updateEventDispatcher(i, f)) {
            (renderInfo as DrmEventDispatcher).sessionManagerError(e)
        }
    }

    override fun onLoadStarted(i: Int, f: PeriodId?, a0: LoadInfo?, e0: LoadData?) {
        if (updateEventDispatcher(i, f)) {
            (target as SourceEventDispatcher).loadStarted(a0, adjustMediaLoadData(e0))
        }
    }

    /**
     * Holds the lock on renderInfo, which must be non-null, for the whole exchange. A fresh latch
     * goes into renderState before the logger is called, so an onEvent with origin _ae that
     * arrives during or after the call can release it.
     */
    override fun logEvent(p0: Bundle?) {
        synchronized(renderInfo!!) {
            val logger = CrashLog.DEFAULT
            logger.debug("Logging event _ae to Firebase Analytics with params $p0")
            renderState = CountDownLatch(1)

            (source as MeasurementEventLogger).logEvent(p0)

            logger.debug("Awaiting app exception callback from Analytics...")
            try {
                // Waits at most 500 units of the TimeUnit held in target; with
                // TimeUnit.MILLISECONDS that is half a second. A timeout only logs a warning, and
                // an interrupt is logged and not rethrown.
                if ((renderState as CountDownLatch).await(500, target as TimeUnit)) {
                    logger.debug("App exception callback received from Analytics listener.")
                } else {
                    logger.warn("Timeout exceeded while awaiting app exception callback from Analytics listener.", null)
                }
            } catch (e: InterruptedException) {
                Log.e(
                    "FirebaseCrashlytics",
                    "Interrupted while awaiting app exception callback from Analytics listener.",
                    null
                )
            }
            // Clearing the latch makes any later onEvent return early until the next logEvent.
            renderState = null
        }
    }

    override fun onKeysRestored(i: Int, f: PeriodId?) {
        if (updateEventDispatcher(i, f)) {
            (renderInfo as DrmEventDispatcher).keysRestored()
        }
    }

    override fun onUpstreamDiscarded(i: Int, f: PeriodId?, a0: LoadData?) {
        if (updateEventDispatcher(i, f)) {
            (target as SourceEventDispatcher).upstreamDiscarded(adjustMediaLoadData(a0))
        }
    }

    override fun onLoadCompleted(i: Int, f: PeriodId?, a0: LoadInfo?, e0: LoadData?) {
        if (updateEventDispatcher(i, f)) {
            (target as SourceEventDispatcher).loadCompleted(a0, adjustMediaLoadData(e0))
        }
    }

    override fun onDownstreamFormatChanged(i: Int, f: PeriodId?, a0: LoadData?) {
        if (updateEventDispatcher(i, f)) {
            (target as SourceEventDispatcher).downstreamFormatChanged(adjustMediaLoadData(a0))
        }
    }

    /**
     * Stores the key size in bytes that buildParameters validates.
     */
    fun setSource(keySize: Int) {
        source = keySize
    }

    /**
     * Stores the tag size in bytes that buildParameters checks against the hash type's limit.
     */
    fun setTarget(tagSize: Int) {
        target = tagSize
    }

    fun wrapSet(b: Set<*>?): sh {
        return sh(b)
    }

    /**
     * Requires the key size, tag size and hash type to all be set, in that order of checks. The
     * key must be at least 16 bytes and the tag at least 10 bytes, and the tag must not exceed the
     * limit named for the hash type. For example, a 32-byte key with a 16-byte tag passes for
     * Nx.d, while a 33-byte tag fails.
     */
    @Throws(GeneralSecurityException::class)
    fun buildParameters(): Px {
        if (source == null) {
            throw GeneralSecurityException("key size is not set")
        }
        if (target == null) {
            throw GeneralSecurityException("tag size is not set")
        }
        if (renderInfo == null) {
            throw GeneralSecurityException("hash type is not set")
        }
        if ((source as Int) < 16) {
            throw InvalidAlgorithmParameterException(
                String.format(
                    "Invalid key size in bytes %d; must be at least 16 bytes",
                    source
                )
            )
        }
        val tagSize = target as Int
        val hashType = renderInfo as Nx
        if (tagSize < 10) {
            throw GeneralSecurityException(
                String.format(
                    "Invalid tag size in bytes %d; must be at least 10 bytes",
                    target
                )
            )
        }
        // Hash types are compared by identity. The upper limits are 20, 28, 32, 48 and 64 bytes
        // for Nx.b through Nx.f, and any other value is rejected.
        if (hashType === Nx.b) {
            if (tagSize > 20) {
                throw GeneralSecurityException(
                    String.format(
                        "Invalid tag size in bytes %d; can be at most 20 bytes for SHA1",
                        target
                    )
                )
            }
        } else if (hashType === Nx.c) {
            if (tagSize > 28) {
                throw GeneralSecurityException(
                    String.format(
                        "Invalid tag size in bytes %d; can be at most 28 bytes for SHA224",
                        target
                    )
                )
            }
        } else if (hashType === Nx.d) {
            if (tagSize > 32) {
                throw GeneralSecurityException(
                    String.format(
                        "Invalid tag size in bytes %d; can be at most 32 bytes for SHA256",
                        target
                    )
                )
            }
        } else if (hashType === Nx.e) {
            if (tagSize > 48) {
                throw GeneralSecurityException(
                    String.format(
                        "Invalid tag size in bytes %d; can be at most 48 bytes for SHA384",
                        target
                    )
                )
            }
        } else if (hashType === Nx.f) {
            if (tagSize > 64) {
                throw GeneralSecurityException(
                    String.format(
                        "Invalid tag size in bytes %d; can be at most 64 bytes for SHA512",
                        target
                    )
                )
            }
        } else {
            throw GeneralSecurityException("unknown hash type; must be SHA256, SHA384 or SHA512")
        }
        // renderState must hold an Ox, as the variant-8 constructor sets it; on any other instance
        // this cast fails.
        return Px(source as Int, target as Int, renderState as Ox, renderInfo as Nx)
    }

    companion object {
        @JvmField
        var instance: TwitchSessionHandler? = null

        /**
         * The handler must have been built by the partner and web view constructor, since the
         * partner, web view, session map and view holder are read from its fields.
         */
        @JvmStatic
        fun startSession(handler: TwitchSessionHandler, sessionId: String) {

            val creativeElement = handler.source as c7_2
            val webView = handler.target as WebView
            val verificationParams = N1_2(
                creativeElement,
                webView,
                null,
                null,
                hr.HTML
            )

            val adSession =
                ir(
                    ds.a(
                        jr.DEFINED_BY_JAVASCRIPT,
                        mr.DEFINED_BY_JAVASCRIPT,
                        nr.JAVASCRIPT,
                        nr.JAVASCRIPT,
                        false
                    ), verificationParams, sessionId
                )
            (handler.renderInfo as HashMap<String, ir>).put(sessionId, adSession)
            adSession.b(webView)

            // Add every view tracked so far to the new session
            for (rI in (handler.renderState as ur).a as ArrayList<tr>) {
                val verificationView = rI.a.get() as View
                if (!adSession.f) {
                    adSession.b.a(
                        verificationView, rI.c
                    )
                }
            }
            adSession.c()
        }

        /**
         * Lazily creates one shared instance with variant 0, giving renderState an empty
         * ArrayDeque. Being synchronized on the companion, concurrent first calls through this
         * method create only one instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): TwitchSessionHandler {
            if (instance == null) {
                instance = TwitchSessionHandler(0)
            }
            return instance!!
        }
    }
}
