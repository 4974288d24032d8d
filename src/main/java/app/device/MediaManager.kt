/*
 * Packs many unrelated helpers into one class whose untyped slots (parent, lock, store, sink) take
 * a different role for each constructor. The roles include a chained variable scope for an
 * evaluator, lazily built services, an HTTP call dispatcher, four type registries, a persisted
 * default-parameter bundle, post-processing of parsed media files, and ad show and request-result
 * handlers. Every method casts the slots to the types its matching constructor put there, so
 * calling a method on an instance built by another constructor fails with a cast error or a
 * null-pointer error. In the dispatcher, calls wait in lock, move to store under the 64-total and
 * 5-per-host limits, run on the lazily built pool, and leave through finishAsyncCall, which
 * promotes waiting calls again. A scope built by createChild walks its parent chain for isDefined,
 * lookupValue and setValue.
 */
package app.device

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils

import adclient.ClientSingletons
import adclient.FlagRegistry
import adformat.AdFormatType
import adservices.AdServices
import analytics.AnalyticsService
import analytics.PreferenceStore
import clientinfo.ClientVersionInfo
import com.code.data.datastore.VideoDataSource
import com.code.data.model.twitch.TwitchVideo
import com.code.data.scrapper.ContentParser
import com.code.domain.app.model.MediaFile
import com.google.android.gms.common.internal.H
import com.google.android.gms.internal.ads.Cx
import com.google.android.gms.internal.ads.Di
import com.google.android.gms.internal.ads.Dx
import com.google.android.gms.internal.ads.Ei
import com.google.android.gms.internal.ads.Ex
import com.google.android.gms.internal.ads.J7_2
import com.google.android.gms.internal.ads.Ja_2
import com.google.android.gms.internal.ads.Os
import com.google.android.gms.internal.ads.Re
import com.google.android.gms.internal.ads.Rp
import com.google.android.gms.internal.ads.Rq
import com.google.android.gms.internal.ads.S9_2
import com.google.android.gms.internal.ads.Uw
import com.google.android.gms.internal.ads.Xe
import com.google.android.gms.internal.ads.Xw
import com.google.android.gms.internal.ads.Y6_2
import com.google.android.gms.internal.ads.ge
import com.google.android.gms.internal.ads.gr
import com.google.android.gms.internal.ads.hv
import com.google.android.gms.internal.ads.iv
import com.google.android.gms.internal.ads.jh
import com.google.android.gms.internal.ads.kj
import com.google.android.gms.internal.ads.lh
import com.google.android.gms.internal.ads.nm
import com.google.android.gms.internal.ads.nx
import com.google.android.gms.internal.ads.o3_2
import com.google.android.gms.internal.ads.px
import com.google.android.gms.internal.ads.qb
import com.google.android.gms.internal.ads.yf
import com.google.android.gms.internal.ads.yx
import com.google.android.gms.internal.ads.zx
import com.google.android.gms.internal.measurement.e_2
import com.google.android.gms.internal.measurement.o_2
import errors.RequestError
import app.holder.TaggedHolder
import http.HttpUtil
import http.NamedThreadFactory
import logging.LogTree
import rx.AdFlagKey
import wrapper.WrappedObject

import java.io.File
import java.io.InterruptedIOException
import java.security.GeneralSecurityException
import java.util.ArrayDeque
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Which slots are filled depends only on the constructor chosen, so a maintainer must pair each
 * method with the constructor that fills the slots it casts.
 */
class MediaManager : ByteWriter, AdFlagKey, Ei, hv {
    var parent: Any? = null

    /**
     * The only slot declared val: every constructor assigns it exactly once, and the synchronized
     * blocks and registries rely on it not changing afterwards.
     */
    val lock: Any?
    var store: Any? = null
    var sink: Any? = null
    var resources: Any? = null
    var appContext: Any? = null

    /**
     * Builds an empty container for the given kind; kinds other than 8 and 10 fall through to the
     * plain-lock layout.
     */
    constructor(kind: Int) {
        when (kind) {
            // Four separate maps: registerSerializer uses parent, registerParser uses lock,
            // registerLiteSerializer uses store and registerLiteParser uses sink, so each registry
            // keeps its own keys.
            8 -> {
                parent = HashMap<Any?, Any?>()
                lock = HashMap<Any?, Any?>()
                store = HashMap<Any?, Any?>()
                sink = HashMap<Any?, Any?>()
            }
            // Dispatcher layout: lock holds calls waiting to run, store holds running async calls,
            // and sink is a further deque that runningCallCount also counts; parent stays null
            // until executorService builds the pool.
            10 -> {
                lock = ArrayDeque<Any?>()
                store = ArrayDeque<Any?>()
                sink = ArrayDeque<Any?>()
            }
            else -> {
                // Two distinct monitor objects, so getOrCreateService (locks parent) and
                // getOrCreateLazyService (locks lock) can each build their instance without
                // blocking the other.
                parent = Any()
                lock = Any()
            }
        }
    }

    /**
     * Layout for the ad show method a: parent is the request checked for Y, lock is the adapter,
     * store is the format whose ordinal picks the adapter call, and sink, the optional callback,
     * starts null.
     */
    constructor(request: Rp, adapter: Ja_2, format: AdFormatType) {
        sink = null
        parent = request
        lock = adapter
        store = format
    }

    constructor(re: Re, xe: Xe, value: Long?, name: String?) {
        store = re
        sink = xe
        parent = value
        lock = name
    }

    /**
     * Bundle-persistence layout: parent is the preference key "default_event_parameters", lock is
     * an empty Bundle that loadBundle falls back to, sink is the preference store, and store stays
     * null until loadBundle or saveBundle caches a bundle.
     */
    constructor(preferenceStore: PreferenceStore) {
        sink = preferenceStore
        H.e("default_event_parameters")
        parent = "default_event_parameters"
        lock = Bundle()
    }

    /**
     * Generic layout that assigns the four arguments to parent, lock, store and sink in that
     * order.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?) {
        parent = first
        lock = second
        store = third
        sink = fourth
    }

    constructor(networkService: NetworkService, requestBodyBuilder: RequestBodyBuilder, eventTracker: EventTracker) {
        parent = networkService
        lock = requestBodyBuilder
        store = eventTracker
    }

    /**
     * Scope layout: store maps names to values, sink holds names treated as constants, parent is
     * the enclosing scope or null at the root, and lock is the evaluator that every child scope
     * shares.
     */
    constructor(parentScope: MediaManager?, holder: TaggedHolder) {
        this.store = HashMap<Any?, Any?>()
        this.sink = HashMap<Any?, Any?>()
        this.parent = parentScope
        this.lock = holder
    }

    /**
     * Copies each of the four maps into a new HashMap, so later registrations on this instance do
     * not change the maps held by ex, although the entries themselves are shared.
     */
    constructor(ex: Ex) {
        parent = HashMap(ex.a)
        lock = HashMap(ex.b)
        store = HashMap(ex.c)
        sink = HashMap(ex.d)
    }

    /**
     * Checks only keys, so a name counts as defined if any scope on the chain from this one to the
     * root has it in its values map; constants in sink are not consulted.
     */
    fun isDefined(str: String): Boolean {
        if ((store as HashMap<*, *>).containsKey(str)) {
            return true
        }
        val parentScope = parent as MediaManager?
        if (parentScope != null) {
            return parentScope.isDefined(str)
        }
        return false
    }

    /**
     * Returns the value from the nearest scope that has the name. Because defineValue and setValue
     * remove a key instead of storing null, a found entry is never null in practice.
     */
    fun lookupValue(str: String): o_2? {
        val values = store as HashMap<*, *>
        if (values.containsKey(str)) {
            return values[str] as o_2?
        }
        // Reaching the root without a match throws, so callers should check isDefined first when a
        // missing name is not an error.
        val parentScope = parent as MediaManager?
            ?: throw IllegalArgumentException("$str is not defined")
        return parentScope.lookupValue(str)
    }

    // Stores the value in this scope unless the name is a constant here.
    fun defineValue(key: String, value: o_2?) {
        // Names held as constants in this scope's sink are silently left unchanged; only this
        // scope's constants are checked, not the parent's.
        if ((sink as HashMap<*, *>).containsKey(key)) {
            return
        }
        val values = store as HashMap<String, o_2>
        // A null value removes the name from this scope, so a parent's value with the same name
        // becomes visible again through lookupValue.
        if (value == null) {
            values.remove(key)
            return
        }
        values[key] = value
    }

    // Updates the value in the scope that defines it, falling back to this scope.
    fun setValue(key: String, value: o_2?) {
        val values = store as HashMap<String, o_2>
        if (!values.containsKey(key)) {
            // Delegation happens only when this scope lacks the name and some ancestor has it, so
            // assigning a new name always creates it locally, at the innermost scope.
            val parentScope = parent as MediaManager?
            if (parentScope != null && parentScope.isDefined(key)) {
                parentScope.setValue(key, value)
                return
            }
        }
        // The constant check runs in whichever scope performs the write, so a delegated call is
        // checked against the ancestor's own sink.
        if ((sink as HashMap<*, *>).containsKey(key)) {
            return
        }
        if (value == null) {
            values.remove(key)
            return
        }
        values[key] = value
    }

    /**
     * Creates the service at most once per instance under the parent monitor; later calls return
     * the cached store value and ignore their arguments.
     */
    fun getOrCreateService(context: Context, versionInfo: ClientVersionInfo, rq: Rq): S9_2 {
        return synchronized(parent!!) {
            if ((store as S9_2?) == null) {
                val applicationContext = context.applicationContext
                // The application context is preferred so the cached service does not keep a
                // short-lived context alive; the given context is used only when
                // getApplicationContext returns null.
                val context2 = applicationContext ?: context
                val flagValue = FlagRegistry.instance.flags.get(Y6_2.a) as String
                store = S9_2(context2, versionInfo, flagValue, rq)
            }
            store as S9_2
        }
    }

    /**
     * Same lazy single-creation pattern as getOrCreateService, but guarded by lock and cached in
     * sink, with its string argument taken from J7_2.a.r().
     */
    fun getOrCreateLazyService(context: Context, versionInfo: ClientVersionInfo, rq: Rq): S9_2 {
        return synchronized(lock!!) {
            if ((sink as S9_2?) == null) {
                val applicationContext = context.applicationContext
                sink = S9_2(applicationContext ?: context, versionInfo, J7_2.a.r() as String, rq)
            }
            sink as S9_2
        }
    }

    override fun j(exception: Throwable) {
    }

    /**
     * Enriches the MediaFile using the first video in the parent list, then normalises titles and,
     * for live streams, makes sure exactly one audio-only child sits at the end of the children
     * list.
     */
    override fun apply(o: Any?): Any {
        val file = o as MediaFile
        val video = (parent as List<*>).firstOrNull() as TwitchVideo?

        val data = store as VideoDataSource

        if (video != null) {
            // A missing video id falls back to the string in lock; the other video fields fall
            // back to empty text, except description, which is copied as is.
            file.id = video.id ?: (lock as String)

            file.title = video.title ?: ""

            file.description = video.description

            file.thumbUrl = video.thumbnail ?: ""

            // Duration
            val duration = video.duration
            val durationInMillis: Long
            if (duration != null) {
                val seconds: Long = if (duration.length > 0) {
                    // Turns a duration such as "1h2m3s" into "1:2:3", which becomes 1*3600 + 2*60
                    // + 3 = 3723 seconds, or 3,723,000 ms; "2m5s" gives 125 s and "45s" gives 45
                    // s.
                    val units = Regex("[hm]").replace(duration, ":").replace("s", "").split(":")
                    try {
                        if (units.size > 2) {
                            units[0].toLong() * 3600 + units[1].toLong() * 60 + units[2].toLong()
                        } else if (units.size > 1) {
                            units[0].toLong() * 60 + units[1].toLong()
                        } else {
                            units[0].toLong()
                        }
                    } catch (t: Throwable) {
                        LogTree.error()
                        0L
                    }
                } else {
                    0L
                }
                durationInMillis = seconds * 1000
            } else {
                durationInMillis = 0L
            }
            file.duration = durationInMillis
        }

        // parentTitle keeps the title before dots become spaces; for "a.b" the file keeps
        // parentTitle "a.b" while its title and its children's parentTitle become "a b".
        file.parentTitle = file.title

        file.title = file.title.replace(".", " ")

        // Children copy regionDownloadable before the live-stream branch below sets it to true, so
        // children keep the earlier value.
        file.children?.forEach {
            it.title = file.title
            it.duration = file.duration
            it.thumbUrl = file.thumbUrl
            it.regionDownloadable = file.regionDownloadable
            it.parentTitle = file.title
        }

        if (file.isLiveStream) {
            file.regionDownloadable = true

            // An existing child whose media url contains "/audio_only" is reused; otherwise the
            // else branch derives an audio child from the first child.
            val audioFile = file.children?.firstOrNull {
                val mediaUrl = it.mediaUrl
                mediaUrl != null && mediaUrl.contains("/audio_only")
            }

            if (audioFile != null) {
                val context = data.context
                val resolution = try {
                    val packageName = context.packageName
                    val identifier = context.resources.getIdentifier("title_audio_only", "string", packageName)
                    if (identifier != 0) context.getString(identifier) else null
                } catch (e: Exception) {
                    LogTree.warn()
                    null
                }
                audioFile.resolution = resolution

                audioFile.isVideo = false
                audioFile.isAudio = true

                // Children titles were set from the dot-free title above, so the extension is
                // usually empty and ".m4a" is appended; a title like "clip.mp4" would become
                // "clip.m4a".
                val extension = File(audioFile.title).extension

                if (extension.isEmpty()) {
                    audioFile.title = audioFile.title + ".m4a"
                } else {
                    audioFile.title = audioFile.title.replace(extension, "m4a")
                }

                // Rebuilds the list with the audio child last; children whose media url is null
                // fail this filter and are dropped.
                val remaining = file.children?.filter {
                    val mediaUrl = it.mediaUrl
                    mediaUrl != null && !mediaUrl.contains("/audio_only")
                }
                val newChildren = ArrayList<MediaFile>()
                if (remaining != null) {
                    newChildren.addAll(remaining)
                }
                newChildren.add(audioFile)
                file.children = newChildren
            } else {
                // With no children at all, a live stream gets no audio entry.
                val firstFile = file.children?.firstOrNull()

                if (firstFile != null) {
                    val newAudioFile = firstFile.copy()
                    val context = data.context
                    val resolution = try {
                        val packageName = context.packageName
                        val identifier = context.resources.getIdentifier("title_audio_only", "string", packageName)
                        if (identifier != 0) context.getString(identifier) else null
                    } catch (e: Exception) {
                        LogTree.warn()
                        null
                    }
                    newAudioFile.resolution = resolution

                    // Rewrites the media url with the parser's audio-only patterns.
                    val audioOnly = (sink as ContentParser).urlConverterExtra["audio_only"] as HashMap<*, *>?
                    if (audioOnly != null) {
                        // Applies each pattern-to-replacement pair in the map's iteration order,
                        // each one to the result of the previous one.
                        for (entry in audioOnly.entries) {
                            val mediaUrl = newAudioFile.mediaUrl
                            newAudioFile.mediaUrl = if (mediaUrl != null) {
                                Regex(entry.key as String).replace(mediaUrl, entry.value as String)
                            } else {
                                null
                            }
                        }
                    }

                    newAudioFile.isVideo = false
                    newAudioFile.isAudio = true

                    val extension = File(newAudioFile.title).extension

                    if (extension.isEmpty()) {
                        newAudioFile.title = newAudioFile.title + ".m4a"
                    } else {
                        newAudioFile.title = newAudioFile.title.replace(extension, "m4a")
                    }
                    val newMoreChildren = ArrayList<MediaFile>()
                    newMoreChildren.addAll(file.children!!)
                    newMoreChildren.add(newAudioFile)

                    file.children = newMoreChildren
                }
            }
        }

        return file
    }

    @Throws(Di::class)
    override fun a(z: Boolean, context: Context, listener: jh) {
        // Failures while reading the format or calling the adapter are rethrown as Di, so callers
        // only need to handle Di.
        val ordinal: Int = try {
            (store as AdFormatType).ordinal
        } catch (th: Throwable) {
            throw Di(th)
        }
        val adapter = lock as Ja_2
        val showSucceeded: Boolean = try {
            // Only ordinals 1, 2 and 5 reach the adapter; any other format yields false and ends
            // in the "Adapter failed to show." exception below.
            when (ordinal) {
                1 -> adapter.Z(WrappedObject(context))
                2 -> adapter.k4(WrappedObject(context))
                5 -> adapter.a0(WrappedObject(context))
                else -> false
            }
        } catch (th: Throwable) {
            throw Di(th)
        }
        if (showSucceeded) {
            if ((sink as lh?) != null) {
                // The callback's j is invoked only when a callback is set, the Y6_2.m1 flag is off
                // and the request's Y equals 2; in every other case a successful show returns
                // quietly.
                if (!(FlagRegistry.instance.flags.get(Y6_2.m1) as Boolean) && (parent as Rp).Y == 2) {
                    (sink as lh).j()
                }
            }
            return
        }
        throw Di("Adapter failed to show.")
    }

    @get:Synchronized
    val executorService: ExecutorService
        get() {
            if ((parent as ThreadPoolExecutor?) == null) {
                // Built on first use under this getter's monitor: no core threads, no upper bound
                // and a SynchronousQueue, so each task goes straight to an idle thread or a new
                // one, and idle threads end after 60 seconds.
                parent = ThreadPoolExecutor(
                    0,
                    Int.MAX_VALUE,
                    60L,
                    TimeUnit.SECONDS,
                    SynchronousQueue(),
                    NamedThreadFactory(" Dispatcher" + HttpUtil.clientName, false)
                )
            }
            return parent as ThreadPoolExecutor
        }

    @Synchronized
    fun runningCallCount(): Int {
        // Counts both deques held in store and sink; the waiting deque in lock is not included.
        return (store as ArrayDeque<*>).size + (sink as ArrayDeque<*>).size
    }

    fun finishCall(calls: ArrayDeque<Any?>, call: Any?) {
        synchronized(this) {
            // Removal must succeed exactly once per call; finishing a call twice, or one that
            // never ran, throws AssertionError.
            if (!calls.remove(call)) {
                throw AssertionError("Call wasn't in-flight!")
            }
            onIdle()
        }
        // Runs outside the monitor, so promoting and executing waiting calls never happens while
        // this lock is held.
        promoteReadyCalls()
    }

    @Synchronized
    fun onIdle() {
    }

    fun finishAsyncCall(call: okhttp3.internal.connection.d_2) {
        // Releases the call's per-host slot before removal, so the promotion pass that follows can
        // already count that slot as free.
        call.c.decrementAndGet()
        finishCall(store as ArrayDeque<Any?>, call)
    }

    @Synchronized
    fun onReady() {
    }

    @Synchronized
    fun onRelease() {
    }

    /**
     * Moves waiting calls from lock to store under the monitor, then hands them to the executor
     * after the lock is released.
     */
    fun promoteReadyCalls() {
        val executableCalls = ArrayList<okhttp3.internal.connection.d_2>()
        synchronized(this) {
            val iterator = (lock as ArrayDeque<okhttp3.internal.connection.d_2>).iterator()
            // Moves eligible calls from the ready deque to the running deque.
            while (iterator.hasNext()) {
                val asyncCall = iterator.next()
                val runningCount = (store as ArrayDeque<*>).size
                onReady()
                // Checks the total limit first: at 64 running calls the scan stops completely. For
                // example, with 63 running, one call is promoted and the next iteration breaks.
                if (runningCount >= 64) {
                    break // Max capacity.
                }
                val callsPerHost = asyncCall.c.get()
                onRelease()
                // A host that already has 5 calls only skips this call; later calls for other
                // hosts can still be promoted.
                if (callsPerHost >= 5) {
                    continue // Host max capacity.
                }
                iterator.remove()
                asyncCall.c.incrementAndGet()
                executableCalls.add(asyncCall)
                (store as ArrayDeque<okhttp3.internal.connection.d_2>).add(asyncCall)
            }
            runningCallCount()
        }

        // Each promoted call is submitted on its own, so a rejection only fails that call and the
        // loop goes on.
        for (i in 0 until executableCalls.size) {
            val asyncCall = executableCalls[i]
            val service = executorService
            val call = asyncCall.d
            var success = false
            try {
                (service as ThreadPoolExecutor).execute(asyncCall)
                success = true
            } catch (e: RejectedExecutionException) {
                val ioException = InterruptedIOException("executor rejected")
                ioException.initCause(e)
                call.l(ioException)
                asyncCall.b.onFailure(call, ioException)
            } finally {
                // A rejected call has already been counted as running and holds a host slot, so it
                // goes through finishAsyncCall to release both.
                if (!success) {
                    call.b.b.finishAsyncCall(asyncCall)
                }
            }
        }
    }

    /**
     * The response object is pulled out for the log line, and the log is written only when a click
     * callback is set in sink.
     */
    override fun onCompleteRequestSuccess(request3: NetworkRequest, jsonObject: JSONObject) {
        val response = SdkUtils.optJsonObject(jsonObject, "response")

        if ((this.sink as ClickCallback?) != null) {
            SdkUtils.log(ClickTracking.TAG, "onCompleteRequestSuccess $response")
        }
    }

    /**
     * A null error, or one with no description, is logged as "Click failure".
     */
    override fun onCompleteRequestFailure(request3: NetworkRequest, error: RequestError?) {
        val str: String = error?.description ?: "Click failure"

        if ((this.sink as ClickCallback?) != null) {
            SdkUtils.log(ClickTracking.TAG, "onCompleteRequestFailure $str")
        }
    }

    /**
     * Loads the persisted bundle once and caches it in store; later calls return the cached bundle
     * without reading preferences.
     */
    fun loadBundle(): Bundle? {
        if ((store as Bundle?) == null) {
            val preferenceStore = sink as PreferenceStore
            val saved = preferenceStore.getPreferences().getString(parent as String, null)
            if (saved != null) {
                try {
                    val bundle = Bundle()
                    // Expected format is a JSON array of objects with "n" (name), "t" (s, d or l)
                    // and "v" (value as text); for example {"n":"a","t":"l","v":"5"} gives
                    // putLong("a", 5).
                    val jSONArray = JSONArray(saved)
                    for (i in 0 until jSONArray.length()) {
                        try {
                            val jSONObject = jSONArray.getJSONObject(i)
                            val name = jSONObject.getString("n")
                            val type = jSONObject.getString("t")
                            when (type) {
                                "s" -> bundle.putString(name, jSONObject.getString("v"))
                                "d" -> bundle.putDouble(name, jSONObject.getString("v").toDouble())
                                "l" -> bundle.putLong(name, jSONObject.getString("v").toLong())
                                else -> {
                                    val logger = (preferenceStore.service as AnalyticsService).logger
                                    AnalyticsService.ensureInitialized(logger)
                                    logger.warning.logValue(type, "Unrecognized persisted bundle type. Type")
                                }
                            }
                        } catch (e: JSONException) {
                            val logger = (preferenceStore.service as AnalyticsService).logger
                            AnalyticsService.ensureInitialized(logger)
                            logger.warning.log("Error reading value from SharedPreferences. Value dropped")
                        } catch (e: NumberFormatException) {
                            val logger = (preferenceStore.service as AnalyticsService).logger
                            AnalyticsService.ensureInitialized(logger)
                            logger.warning.log("Error reading value from SharedPreferences. Value dropped")
                        }
                    }
                    store = bundle
                } catch (e2: JSONException) {
                    // If the saved text is not a JSON array, nothing is cached here, and the
                    // fallback below applies.
                    val logger = (preferenceStore.service as AnalyticsService).logger
                    AnalyticsService.ensureInitialized(logger)
                    logger.warning.log("Error loading bundle from SharedPreferences. Values will be lost")
                }
            }
            // With nothing saved, or unreadable data, the empty Bundle from lock is cached and
            // returned.
            if ((store as Bundle?) == null) {
                store = lock as Bundle?
            }
        }
        return store as Bundle?
    }

    /**
     * Writes the bundle to preferences and replaces the cached copy; null is treated as an empty
     * bundle.
     */
    fun saveBundle(bundle: Bundle?) {
        val bundle2: Bundle = bundle ?: Bundle()

        val preferenceStore = sink as PreferenceStore

        val edit: SharedPreferences.Editor = preferenceStore.getPreferences().edit()
        val key = parent as String
        // An empty bundle removes the key, so the next load after a restart falls back to the
        // empty Bundle in lock.
        if (bundle2.size() == 0) {
            edit.remove(key)
        } else {
            val jSONArray = JSONArray()
            for (name in bundle2.keySet()) {
                val obj = bundle2.get(name)
                if (obj != null) {
                    try {
                        val jSONObject = JSONObject()
                        jSONObject.put("n", name)
                        jSONObject.put("v", obj.toString())
                        // Only String, Long and Double values are kept. For example {a:"x", b:3L,
                        // c:true} saves a as "s" and b as "l"; c is logged and skipped, and so is
                        // an Int.
                        if (obj is String) {
                            jSONObject.put("t", "s")
                        } else if (obj is Long) {
                            jSONObject.put("t", "l")
                        } else {
                            if (obj !is Double) {
                                val logger = (preferenceStore.service as AnalyticsService).logger
                                AnalyticsService.ensureInitialized(logger)
                                logger.warning.logValue(obj.javaClass, "Cannot serialize bundle value to SharedPreferences. Type")
                                continue
                            }
                            jSONObject.put("t", "d")
                        }
                        jSONArray.put(jSONObject)
                    } catch (e: JSONException) {
                        val logger = (preferenceStore.service as AnalyticsService).logger
                        AnalyticsService.ensureInitialized(logger)
                        logger.warning.logValue(e, "Cannot serialize bundle value to SharedPreferences")
                    }
                }
            }
            edit.putString(key, jSONArray.toString())
        }
        // apply writes asynchronously, so the new value may not be on disk yet when this method
        // returns.
        edit.apply()
        // The cache holds the bundle as passed in, including any values that could not be saved,
        // until the process restarts.
        store = bundle2
    }

    /**
     * Keys the entry by the class and uw.a; registering again under that key is allowed only when
     * the two objects are equal checked both ways, and anything else throws.
     */
    @Throws(GeneralSecurityException::class)
    fun registerParser(uw: Uw) {
        val cx = Cx(yx::class.java, uw.a)
        val map = lock as HashMap<Any?, Any?>
        if (map.containsKey(cx)) {
            val other = map[cx] as Uw

            // Comparing in both directions requires both objects' equals to agree before a repeat
            // registration is accepted.
            if (other != uw || uw != other) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal parser for already existing object of type: " + cx.toString()
                )
            }
        } else {
            map[cx] = uw
        }
    }

    /**
     * Same duplicate rule as registerParser, but keyed with the argument order reversed and stored
     * in the parent map.
     */
    @Throws(GeneralSecurityException::class)
    fun registerSerializer(xw: Xw) {
        val dx = Dx(xw.a, yx::class.java)
        val map = parent as HashMap<Any?, Any?>
        if (map.containsKey(dx)) {
            val other = map[dx] as Xw

            if (other != xw || xw != other) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal serializer for already existing object of type: " + dx.toString()
                )
            }
        } else {
            map[dx] = xw
        }
    }

    /**
     * Same duplicate rule for the lite parser registry, which is kept in sink.
     */
    @Throws(GeneralSecurityException::class)
    fun registerLiteParser(parser: nx) {
        val cx = Cx(zx::class.java, parser.a)
        val map = sink as HashMap<Any?, Any?>
        if (map.containsKey(cx)) {
            val other = map[cx] as nx

            if (other != parser || parser != other) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal parser for already existing object of type: " + cx.toString()
                )
            }
        } else {
            map[cx] = parser
        }
    }

    /**
     * Same duplicate rule for the lite serializer registry, which is kept in store.
     */
    @Throws(GeneralSecurityException::class)
    fun registerLiteSerializer(serializer: px) {
        val dx = Dx(serializer.a, zx::class.java)
        val map = store as HashMap<Any?, Any?>
        if (map.containsKey(dx)) {
            val other = map[dx] as px

            if (other != serializer || serializer != other) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal serializer for already existing object of type: " + dx.toString()
                )
            }
        } else {
            map[dx] = serializer
        }
    }

    /**
     * The child starts with empty values and constants, and lookups fall through to this scope;
     * the evaluator in lock is shared with it.
     */
    fun createChild(): MediaManager {
        return MediaManager(this, lock as TaggedHolder)
    }

    fun resolveValue(value: o_2?): o_2? {
        // A null value throws a null-pointer error before the evaluator is called.
        return (lock as TaggedHolder).evaluate(this, value!!)
    }

    // Evaluates each element in order and stops at the first control result.
    fun evaluateArray(arrayValue: e_2): o_2? {
        // Returns the last element's result, or o_2.v when the array is empty.
        var result: o_2? = o_2.v
        val it = arrayValue.q()
        while (it.hasNext()) {
            // The iterator yields indices, each used to fetch its element; a null element throws a
            // null-pointer error.
            val element = arrayValue.o(it.next() as Int)
            result = (lock as TaggedHolder).evaluate(this, element!!)
            if (result is com.google.android.gms.internal.measurement.g_2) {
                break
            }
        }
        return result
    }

    override fun zzb(o: Any?) {
        val url = o as String
        val host = parent as ge
        // When host.m().i0 is false, the url goes to the callback in store, either through the
        // optional timed signal path or directly.
        if (!host.m().i0) {
            val registry = FlagRegistry.instance
            val enabled = registry.flags.get(Y6_2.d9) as Boolean
            val callback = store as gr
            // The timed path needs the Y6_2.d9 flag, a signal helper in lock and a url accepted by
            // yf.b; otherwise the callback gets the url with null at once.
            if (enabled) {
                val signals = lock as yf?
                if (signals != null && yf.b(url)) {
                    val random = ClientSingletons.instance.random
                    if (!TextUtils.isEmpty(url)) {
                        val future = signals.c(url, signals.d.a, random)
                        // The wait is bounded by the Y6_2.q9 flag value in milliseconds, and the
                        // listener runs the task on the helper's executor e.
                        val timeout = (registry.flags.get(Y6_2.q9) as Int).toLong()
                        val timedFuture = Os.c0(future, timeout, TimeUnit.MILLISECONDS, signals.g)
                        val task = qb(signals, callback, url, 6, false)
                        timedFuture.addListener(iv(0, timedFuture, task), signals.e)
                    }
                    // Returns without calling the callback directly, including when the url is
                    // empty.
                    return
                }
            }
            callback.a(url, null)
            return
        }
        val services = AdServices.instance
        val currentTimeMillis = System.currentTimeMillis()
        val requestId = host.d0().b
        val context = host.context
        val ready = services.deviceState.isReady(context)
        // Type stays 2 unless the device is not ready, host.m().d0 is null, and either the Y6_2.D5
        // flag is off or host.m().S is false; only then it becomes 1.
        var type = 2
        if (!ready) {
            if ((!(FlagRegistry.instance.flags.get(Y6_2.D5) as Boolean) || !host.m().S) && host.m().d0 == null) {
                type = 1
            }
        }
        // Records the type, the current time, the request id and the url, and hands the event to
        // the executor in sink through its e method.
        val event = o3_2(type, currentTimeMillis, requestId, url)
        val executor = sink as nm
        executor.e(kj(11, executor, event))
    }
}
