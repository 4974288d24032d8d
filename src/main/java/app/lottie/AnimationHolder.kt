/*
 * Holds one untyped target object and a kind code, and each method casts the target to the type it
 * needs. The work spans several libraries: byte reading for image headers, Lottie network results
 * with temp-file caching, Room migration registration, analytics breadcrumbs, HLS preparation
 * counting, RecyclerView appear and disappear animations, popup hover delays and JSON encoding.
 * The constructor chosen decides which target is present, so a method only works on a holder whose
 * target has the type that method casts to. Static helpers build listener holders and serialise
 * analytics bundles.
 */
package app.lottie

import actions.DeferredAction
import adcache.AdCache
import adcore.AdLoadListener
import adcore.AdRequestInfo
import adformats.LoadedAd
import adloading.AdLoadRequest
import adsconfig.AdsClientConfig
import analytics.AnalyticsEventLogger
import android.app.Service
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.f_2
import androidx.appcompat.view.menu.g_2
import androidx.appcompat.widget.MenuItemHoverListener
import androidx.recyclerview.widget.RecyclerView
import breadcrumbs.BreadcrumbSource
import castapi.ApplicationLauncher
import castapi.TaskResults
import castclient.CastClient
import castclient.CastDeviceController
import castsession.SessionRequest
import com.code.data.model.instagram.InstagramResponse
import com.code.data.model.webview.WebViewResult
import com.code.domain.app.model.MediaFile
import com.google.android.exoplayer2.source.hls.HlsMediaPeriod
import com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper
import com.google.android.gms.common.api.internal.ListenerHolder
import com.google.android.gms.common.api.internal.n_2
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.ads.As
import com.google.android.gms.internal.ads.Y6_2
import com.google.android.gms.internal.cast.zzc
import com.google.android.gms.internal.consent_sdk.G_2
import com.google.android.gms.internal.consent_sdk.b_2
import com.google.android.gms.internal.consent_sdk.c_2
import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.UnsafeAllocator
import com.limurse.iap.i_2
import common.Callback
import composition.CompositionFactory
import composition.LottieResult
import crashlytics.BreadcrumbHandler
import crashlytics.CommonUtils
import crashlytics.WriteLogTask
import fragments.Fragment
import fragments.FragmentListener
import io.reactivex.rxjava3.functions.Function
import imageheader.ByteReader
import imageheader.EndOfStreamException
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.StringWriter
import java.util.Collections
import java.util.TreeMap
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.ZipInputStream
import jsonencoding.JsonEncoderConfig
import jsonencoding.JsonValueEncoderContext
import logging.Logger
import mappers.InstagramMediaMapper
import app.pinterest.mapper.WebViewResultMapper
import measurement.MeasurementLogger
import measurement.MeasurementRuntime
import mediasource.LoaderCallback
import mediasource.TrackGroup
import mediasource.TrackGroupArray
import migrations.Migration
import network.NetworkFetcher
import org.json.JSONException
import org.json.JSONObject
import overlay.OverlayEventTracker
import persistence.FileStore
import recycler.DefaultItemAnimator
import recycler.ItemHolderInfo
import recycler.ViewHolder
import tasks.OnCompleteListener
import tasks.Task
import tasks.TaskCompletionSource

class AnimationHolder : ByteReader, AnalyticsEventLogger, BreadcrumbSource, AdLoadListener, FragmentListener,
    MenuItemHoverListener, Callback, Function<Any, Any>, LoaderCallback<HlsSampleStreamWrapper>, G_2,
    ObjectConstructor<Any>, n_2<CastClient, Void>, OnCompleteListener<Any> {

    // Selects which behaviour the shared methods take.
    @JvmField
    val kind: Int

    /**
     * Set by the constructors, or later by setEventReceiver. Each method casts it to its own type,
     * so calling a method whose cast does not match the stored object throws ClassCastException.
     */
    @JvmField
    var target: Any? = null

    /**
     * Kind 0 stores the cache as the target, which fromInputStream later casts to NetworkCache to
     * write and rename temp files.
     */
    constructor(cache: NetworkCache, fetcher: NetworkFetcher) {
        kind = 0
        target = cache
    }

    /**
     * Points the target at the cached settings JSON file under the store's root directory;
     * readCachedSettings reads that file.
     */
    constructor(fileStore: FileStore) {
        kind = 14
        target = File(fileStore.rootDir as File, "com.crashlytics.settings.json")
    }

    constructor(kind: Int, ensureList: Boolean) {
        this.kind = kind
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Picks the target from the kind. Kind 16 gets an insertion-ordered map, as addMigrations
     * needs, and kind 21 gets a weak-keyed set whose members drop out once nothing else holds them
     * strongly. Every other kind gets an ArrayList.
     */
    constructor(kind: Int) {
        this.kind = kind
        target = when (kind) {
            16 -> LinkedHashMap<Any, Any>()
            21 -> Collections.newSetFromMap<Any>(WeakHashMap())
            else -> ArrayList<Any>()
        }
    }

    /**
     * Kind 18 maps an Instagram response. Every other kind treats the input as a WebViewResult.
     * The not-null assertions on graphql throw if the response lacks that part.
     */
    override fun apply(p0: Any): Any {
        return when (kind) {
            18 -> {
                val response = p0 as InstagramResponse
                val mediaFile = InstagramMediaMapper.toMediaFile(response.graphql!!.shortCodeMedia, null)
                // When a post has children, each edge is mapped with the top-level media passed as
                // its parent, and the list replaces the media file's children; without children
                // the single mapped file is returned.
                if (response.graphql!!.shortCodeMedia!!.children != null) {
                    val multiple = ArrayList<MediaFile>()
                    val children = response.graphql!!.shortCodeMedia!!.children
                    children?.edges?.let { edges ->
                        for (edge in edges) {
                            val multi = InstagramMediaMapper.toMediaFile(
                                edge!!.shortCodeMedia,
                                response.graphql!!.shortCodeMedia
                            )
                            multiple.add(multi)
                        }
                    }
                    mediaFile.children = multiple
                }
                mediaFile
            }
            else -> {
                val webViewResult = p0 as WebViewResult
                WebViewResultMapper.toMediaFile(webViewResult)
            }
        }
    }

    override fun onPeriodPrepared(wrapper: HlsSampleStreamWrapper) {
        val period = target as HlsMediaPeriod
        period.S.onPeriodPrepared(period)
    }

    /**
     * Turns an analytics event into a crashlytics log line. The line is "$A$:" followed by the
     * event JSON and is stamped with milliseconds since the core's start time. The write is queued
     * on the controller's background worker rather than done here. With no handler registered the
     * event is dropped.
     */
    override fun onEvent(bundle: Bundle, name: String) {
        val handler = target as BreadcrumbHandler?
        if (handler != null) {
            try {
                val breadcrumb = "\$A\$:" + bundleToJson(bundle, name)
                val core = handler.core
                val timestamp = System.currentTimeMillis() - core.startTime
                val controller = core.controller
                val task = WriteLogTask(controller, timestamp, breadcrumb)
                controller.backgroundWorker.submit(task)
            } catch (ex: JSONException) {
                Log.w(
                    "FirebaseCrashlytics",
                    "Unable to serialize Firebase Analytics event to breadcrumb.",
                    null
                )
            }
        }
    }

    override fun setEventReceiver(listener: BreadcrumbHandler?) {
        target = listener
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null)
        }
    }

    /**
     * Creates the target class without running any constructor. Any allocation failure is rethrown
     * as a RuntimeException naming the type.
     */
    override fun construct(): Any {
        val type = target as Class<*>?
        return try {
            UnsafeAllocator.INSTANCE.newInstance(type!!)
        } catch (e: Exception) {
            throw RuntimeException("Unable to create instance of $type. Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e)
        }
    }

    /**
     * Indexes migrations as start version to a TreeMap of end version to migration, so ends stay
     * sorted for each start. Registering a second migration with the same start and end replaces
     * the first, with a warning. For example, adding 1→2 twice keeps the later one.
     */
    fun addMigrations(vararg migrations: Migration) {
        val count = migrations.size
        var index = 0
        while (index < count) {
            val migration = migrations[index]
            val migrationsByStart =
                target as LinkedHashMap<Int, TreeMap<Int, Migration>>
            var version = migrationsByStart[migration.startVersion]
            if (version == null) {
                version = TreeMap()
                migrationsByStart[migration.startVersion] = version
            }

            if (version.containsKey(migration.endVersion)) {
                Log.w(
                    "ROOM",
                    "Overriding migration " + version[migration.endVersion] + " with " + migration
                )
            }

            version[migration.endVersion] = migration
            ++index
        }
    }

    @Throws(IOException::class)
    override fun readByte(): Short {
        val value = (target as InputStream).read()
        if (value == -1) {
            throw EndOfStreamException()
        } else {
            return value.toShort()
        }
    }

    @Throws(IOException::class)
    override fun readFully(len: Int, buffer: ByteArray): Int {
        var total = 0
        var lastRead = 0
        while (total < len) {
            lastRead = (target as InputStream).read(buffer, total, len - total)
            if (lastRead == -1) {
                break
            }

            total += lastRead
        }

        if (total == 0 && lastRead == -1) {
            throw EndOfStreamException()
        } else {
            return total
        }
    }

    @Throws(IOException::class)
    override fun readUnsignedShort(): Int {
        // Big-endian: the first byte read is the high byte, so bytes 0x01 then 0x02 give 258.
        return this.readByte().toInt() shl 8 or this.readByte().toInt()
    }

    @Throws(IOException::class)
    override fun skipBytes(n: Long): Long {
        if (n < 0L) {
            return 0L
        } else {
            var remaining = n
            while (remaining > 0L) {
                val stream = target as InputStream
                val skipped = stream.skip(remaining)
                if (skipped > 0L) {
                    remaining -= skipped
                    continue
                }

                // skip() made no progress: fall back to reading a single byte
                if (stream.read() == -1) {
                    break
                }

                remaining -= 1L
            }

            return n - remaining
        }
    }

    /**
     * Encodes a value to JSON with the configured encoders. An IOException stops encoding and
     * whatever was written so far is returned.
     */
    fun encode(value: Any?): String {
        val writer = StringWriter()
        try {
            val config = target as JsonEncoderConfig
            val context = JsonValueEncoderContext(
                writer,
                config.objectEncoders,
                config.valueEncoders,
                config.fallbackEncoder,
                config.ignoreNullValues
            )
            context.add(value)
            context.close()
            context.jsonWriter.flush()
        } catch (e: IOException) {
        }
        return writer.toString()
    }

    @Throws(IOException::class)
    fun fromInputStream(
        context: Context,
        url: String,
        stream: InputStream,
        contentType: String?,
        cacheKey: String?
    ): LottieResult<*> {
        val type = contentType ?: "application/json"
        val isZip = type.contains("application/zip")
        val cache = target as NetworkCache
        val extension: FileExtension
        val result: LottieResult<*>
        if (!isZip && !type.contains("application/x-zip") && !type.contains("application/x-zip-compressed")
            && !url.split("\\?".toRegex())[0].endsWith(".lottie")
        ) {
            Logger.debug()
            extension = FileExtension.JSON
            if (cacheKey != null) {
                val file = cache.writeTempCacheFile(url, stream, extension)
                result = CompositionFactory.fromJsonInputStreamSync(FileInputStream(file.absolutePath), url)
            } else {
                result = CompositionFactory.fromJsonInputStreamSync(stream, null)
            }
        } else {
            Logger.debug()
            extension = FileExtension.ZIP
            if (cacheKey != null) {
                val file = cache.writeTempCacheFile(url, stream, extension)
                result = CompositionFactory.fromZipStreamSync(context, ZipInputStream(FileInputStream(file)), url)
            } else {
                result = CompositionFactory.fromZipStreamSync(context, ZipInputStream(stream), null)
            }
        }
        // The temp file is promoted by renaming it without ".temp" only when parsing produced a
        // composition, so failed parses never look cached. A failed rename is only logged, and the
        // result is still returned.
        if (cacheKey != null && result.value != null) {
            val fileName = NetworkCache.filenameForUrl(url, extension, true)
            val file = File(cache.parentDir(), fileName)
            val newFileName = file.absolutePath.replace(".temp", "")
            val newFile = File(newFileName)
            val renamed = file.renameTo(newFile)
            newFile.toString()
            Logger.debug()
            if (!renamed) {
                Logger.warning(
                    "Unable to rename cache file " + file.absolutePath + " to " + newFile.absolutePath + "."
                )
            }
        }
        return result
    }

    fun getBillingService(): i_2 {
        // Throws if no billing service has been set as the target.
        return target as i_2? ?: throw RuntimeException("Call IapConnector to initialize billing service")
    }

    /**
     * Writes the request's flag into a parcel and sends it, then sends a second empty parcel on
     * the freshly read service. The task completes with null right after both calls return.
     */
    override fun n(client: CastClient, result: TaskCompletionSource<Void>) {
        val service = client.service as CastDeviceController
        val request = target as SessionRequest
        val parcel = service.zza()
        zzc.zze(parcel, request.flag)
        service.zzd(18, parcel)
        val nextService = client.service as CastDeviceController
        nextService.zzd(17, nextService.zza())
        result.setResult(null)
    }

    /**
     * Counts down on the period. Only the call that brings the count to zero builds the track
     * group array, and earlier calls return at once. Groups are concatenated in wrapper order:
     * wrappers with 2, 1 and 3 groups give an array of 6, filled from the first wrapper's groups
     * onward.
     */
    fun onSampleStreamPrepared() {
        val period = target as HlsMediaPeriod
        if (--period.T > 0) {
            return
        }
        var totalTrackGroupCount = 0
        for (wrapper in period.V) {
            wrapper.c()
            totalTrackGroupCount += wrapper.k0.length
        }
        val trackGroups = arrayOfNulls<TrackGroup>(totalTrackGroupCount)
        var trackGroupIndex = 0
        for (wrapper in period.V) {
            wrapper.c()
            val wrapperTrackGroupCount = wrapper.k0.length
            var i = 0
            while (i < wrapperTrackGroupCount) {
                wrapper.c()
                trackGroups[trackGroupIndex] = wrapper.k0.get(i)
                i++
                trackGroupIndex++
            }
        }
        period.U = TrackGroupArray(*trackGroups)
        period.S.onPrepared(period)
    }

    /**
     * Caches the loaded ad under its request key; a later load for the same key replaces the
     * earlier ad.
     */
    override fun onAdLoaded() {
        val request = target as AdLoadRequest
        ((request.cache as AdCache).ads as ConcurrentHashMap<Any, Any>)
            .put((request.requestInfo as AdRequestInfo).key, request.ad as LoadedAd)
    }

    override fun onComplete(task: Task<Any>) {
        TaskResults.logResult((target as ApplicationLauncher).client, "launchApplication", task)
    }

    /**
     * Clears every pending callback on the popup handler, then finds the hovered menu among the
     * showing menus. It ignores menus not in the list. The deferred action carries the next
     * showing entry, or null if the hovered one is last.
     */
    override fun onItemHoverEnter(menu: MenuBuilder, item: MenuItem) {
        val popup = target as g_2
        val handler = popup.h
        handler.removeCallbacksAndMessages(null)
        val showingMenus = popup.K as ArrayList<*>
        val size = showingMenus.size
        var index = 0
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === (showingMenus[index] as f_2).b) {
                break
            }
            index++
        }
        if (index == -1) {
            return
        }
        index++
        val nextInfo = if (index < showingMenus.size) showingMenus[index] as f_2 else null
        val action = DeferredAction(this, nextInfo, item, menu, 9, false)
        // Posted 200 ms ahead with the menu as token, so onItemHoverExit can cancel just this
        // menu's pending action.
        val time = SystemClock.uptimeMillis() + 200L
        popup.h.postAtTime(action, menu, time)
    }

    override fun onItemHoverExit(menu: MenuBuilder, item: MenuItem) {
        (target as g_2).h.removeCallbacksAndMessages(menu)
    }

    /**
     * Marks the holder non-recyclable during the animation. If it had a previous position that
     * differs, it animates a move. Otherwise, including a first appearance, it resets the view to
     * alpha 0 and queues it as a pending addition. postInfo is dereferenced only when preInfo is
     * present. V() runs only when an animation was scheduled.
     */
    fun processAppeared(holder: ViewHolder, preInfo: ItemHolderInfo?, postInfo: ItemHolderInfo?) {
        val recyclerView = target as RecyclerView
        holder.setIsRecyclable(false)
        val animator = recyclerView.q0 as DefaultItemAnimator
        val shouldAnimate: Boolean
        if (preInfo != null && (preInfo.left != postInfo!!.left || preInfo.top != postInfo.top)) {
            shouldAnimate = animator.animateMove(holder, preInfo.left, preInfo.top, postInfo.left, postInfo.top)
        } else {
            animator.resetAnimation(holder)
            holder.itemView.alpha = 0.0f
            animator.pendingAdditions.add(holder)
            shouldAnimate = true
        }
        if (shouldAnimate) {
            recyclerView.V()
        }
    }

    /**
     * Requires preInfo, and the assertion throws without it. A missing postInfo falls back to the
     * view's current left and top. A holder that is not removed and has moved is laid out at its
     * new position before the move animation; otherwise it is queued as a pending removal.
     */
    fun processDisappeared(holder: ViewHolder, preInfo: ItemHolderInfo?, postInfo: ItemHolderInfo?) {
        val recyclerView = target as RecyclerView
        recyclerView.d.m(holder)
        recyclerView.g(holder)
        holder.setIsRecyclable(false)
        val animator = recyclerView.q0 as DefaultItemAnimator
        val oldLeft = preInfo!!.left
        val oldTop = preInfo.top
        val itemView = holder.itemView
        val newLeft = postInfo?.left ?: itemView.left
        val newTop = postInfo?.top ?: itemView.top
        val shouldAnimate: Boolean
        if (!holder.isRemoved() && (oldLeft != newLeft || oldTop != newTop)) {
            itemView.layout(newLeft, newTop, itemView.width + newLeft, itemView.height + newTop)
            shouldAnimate = animator.animateMove(holder, oldLeft, oldTop, newLeft, newTop)
        } else {
            animator.resetAnimation(holder)
            animator.pendingRemovals.add(holder)
            shouldAnimate = true
        }
        if (shouldAnimate) {
            recyclerView.V()
        }
    }

    /**
     * Returns null when the settings file is missing or reading or parsing fails, logging the
     * cause. The stream is closed in finally on every path.
     */
    fun readCachedSettings(): JSONObject? {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null)
        }
        var settings: JSONObject? = null
        var stream: FileInputStream? = null
        try {
            val settingsFile = target as File
            if (!settingsFile.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null)
                }
            } else {
                stream = FileInputStream(settingsFile)
                settings = JSONObject(CommonUtils.streamToString(stream))
            }
        } catch (e: Exception) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e)
        } finally {
            CommonUtils.closeOrLog(stream, "Error while closing settings cache file.")
        }
        return settings
    }

    /**
     * Stores a non-empty overlay id unless the client flag is set. It then maps event codes to
     * tracker actions: open, click and close dispatch named events, and 8157 clears the overlay
     * id, data and active state without dispatching. 8160 to 8162 dispatch a failure carrying the
     * code, so 8161 sends error "8161". Other codes are ignored.
     */
    fun onOverlayEvent(event: As) {
        val tracker = target as OverlayEventTracker
        val overlayId = event.b
        if (!TextUtils.isEmpty(overlayId)) {
            if (!(AdsClientConfig.instance.flags.a(Y6_2.za) as Boolean)) {
                tracker.overlayId = overlayId
            }
        }
        val code = event.a
        when (code) {
            8152 -> tracker.dispatchEvent("onLMDOverlayOpened", HashMap<String, String>())
            8153 -> tracker.dispatchEvent("onLMDOverlayClicked", HashMap<String, String>())
            8155 -> tracker.dispatchEvent("onLMDOverlayClose", HashMap<String, String>())
            8157 -> {
                tracker.overlayId = null
                tracker.overlayData = null
                tracker.active = false
            }
            8160, 8161, 8162 -> {
                val params = HashMap<String, String>()
                params["error"] = code.toString()
                tracker.dispatchEvent("onLMDOverlayFailedToOpen", params)
            }
            else -> {}
        }
    }

    override fun toString(): String {
        // Only kind 11 appends the fragment target; every other kind uses the default text.
        return if (kind != 11) {
            super.toString()
        } else "${super.toString()}{fragment=${target as Fragment?}}"
    }

    fun getLogger(): MeasurementLogger {
        // Fetches the measurement runtime for the service target and checks its logger is
        // initialised before returning it.
        val logger = MeasurementRuntime.getInstance(target as Service, null, null).logger
        MeasurementRuntime.checkInitialized(logger)
        return logger
    }

    override fun zza_2(): Any {
        return c_2((target as b_2).b as b_2)
    }

    companion object {
        @JvmStatic
        fun createListenerHolder(looper: Looper, listener: Any, tag: String): ListenerHolder<Any> {
            // Checks the listener, then the looper, so a null fails before any holder is built.
            Preconditions.checkNotNull(listener, "Listener must not be null")
            Preconditions.checkNotNull(looper, "Looper must not be null")
            return ListenerHolder(looper, listener, tag)
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun bundleToJson(bundle: Bundle, name: String): String {
            val event = JSONObject()
            val parameters = JSONObject()
            for (key in bundle.keySet()) {
                parameters.put(key, bundle.get(key))
            }
            event.put("name", name)
            event.put("parameters", parameters)
            return event.toString()
        }
    }
}
