/*
 * Bundles many unrelated callback and helper roles into one class, where each instance's role
 * comes from its constructor, which sets an integer kind and an untyped target. Apart from apply,
 * no method reads kind; each casts target to the type it needs, so calling a method on an instance
 * built for another role fails with ClassCastException. The analytics paths run
 * checkForegroundSession or updateSession, and both end in startSession, sharing pending and
 * last-activity flags in the service prefs. The DASH load callbacks update fields of a shared
 * DashPlaybackSource and may start further time-sync loads. Other members write JSON bodies, copy
 * streams into files, hash longs, inject by class name, peek ID3 tags and fill maps.
 */
package app.profile.dispatch

import adcache.AdCache
import adcontext.AdLoadContext
import adformats.LoadedAd
import adloading.AdLoadListener
import adloading.AdSlot
import analytics.AnalyticsFlags
import analytics.AnalyticsHost
import analytics.AnalyticsService
import analytics.SessionTracker
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.AssetManager
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Base64
import android.util.JsonWriter
import android.util.Log
import android.util.SparseArray
import android.view.View
import androidx.core.view.d_2
import androidx.drawerlayout.widget.DrawerLayout
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.recyclerview.widget.RecyclerView
import appcontext.ApplicationHolder
import billing.BillingOutcome
import com.code.app.view.download.DownloadListFragment
import com.code.data.datastore.DataStoreLambdas
import com.code.data.model.webview.WebViewResult
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ParserException
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.gms.common.api.internal.C_2
import com.google.android.gms.common.api.internal.E_2
import com.google.android.gms.common.api.internal.y_2
import com.google.android.gms.internal.consent_sdk.F_2
import com.google.android.gms.internal.measurement.q3_2
import com.google.android.gms.internal.measurement.s4_2
import com.google.common.collect.f0_2
import common.AssetFetcherSource
import common.AssetLoader
import common.DataLoader
import common.LoaderFactory
import common.MultiLoaderFactory
import common.SizedCache
import connection.ConnectionStatus
import connector.EventConnectorImpl
import crashevents.EventReceiver
import dash.DashPlaybackSource
import dash.IsoTimeParser
import diagnostics.DiagnosticsListener
import encoding.EncodeOptions
import encoding.FileEncoder
import encoding.KeyUpdater
import errors.InjectorBindingException
import events.LoadEvent
import extraction.PeekableInput
import id3.FramePredicate
import id3.TagDecoder
import injection.InjectorFactory
import injection.MemberInjector
import loading.CleartextNotAllowedException
import loading.LoadCallback
import loading.LoadRunner
import loading.LoadTask
import loading.ParsedLoad
import loading.RetryAction
import loading.SourceException
import loading.UnexpectedLoadException
import manifest.ManifestSyncException
import com.google.android.exoplayer2.util.ParsableByteArray
import com.google.android.exoplayer2.util.Util
import metadata.TagMetadata
import monitor.InterruptCheck
import netlog.Digests
import netlog.JsonWritable
import parsing.ResponseParser
import pooling.BytePool
import profiling.ResultCallback
import providers.InstanceProvider
import io.reactivex.rxjava3.functions.Consumer
import reactive.ValueMapper
import streams.DataStream
import tagproto.ClientTags
import tagproto.ClientTagsBuilder
import tags.TagMap
import threading.PoolThreadFactory
import timesync.TimeSyncCallback
import app.pinterest.mapper.WebViewResultMapper
import wrappers.PackageWrappers
import java.io.EOFException
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Only apply switches on kind; every other override behaves according to the runtime type of
 * target, so kind and target must be paired the way the constructors pair them.
 */
class DispatchHolder : ResultCallback,
    LoaderFactory,
    AssetFetcherSource,
    FileEncoder,
    KeyUpdater,
    AdLoadListener,
    EventReceiver,
    JsonWritable,
    d_2,
    MemberInjector,
    Consumer<Any>,
    ValueMapper,
    C_2,
    F_2,
    InterruptCheck,
    DiagnosticsListener,
    LoadCallback {

    // kind 값에 따라 이 인스턴스가 맡는 역할이 정해진다
    @JvmField
    val kind: Int

    /**
     * Holds all per-instance state; its runtime type must match whichever method is called, or
     * that method's cast throws.
     */
    @JvmField
    var target: Any? = null

    /**
     * Sets only kind and leaves target null, so a method that casts target needs it assigned
     * afterwards.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Pairs kind 10 with the host's session tracker, which checkForegroundSession, updateSession
     * and startSession cast target to.
     */
    constructor(host: AnalyticsHost) {
        this.kind = 10
        this.target = host.sessionTracker
    }

    /**
     * Builds the lookup map that inject reads, keyed by class name; when dispatch is empty, target
     * is the shared f0_2.h map unchanged.
     */
    constructor(dispatch: f0_2<*, *>) {
        this.kind = 18
        var backingList: Map<*, *> = f0_2.h
        if (!dispatch.isEmpty()) {
            val tmp: MutableMap<Any?, Any?> = com.bumptech.glide.e_2.y(dispatch.g)
            tmp.putAll(backingList)
            for (entry in dispatch.entries) {
                // Each Class key is replaced by Class.getName, so a key like String::class.java
                // becomes "java.lang.String" and matches inject's instance.javaClass.name lookup.
                tmp[(entry.key as Class<*>).name] = entry.value
            }
            // Wraps the copy as unmodifiable, so later writes through target fail rather than
            // change the bindings.
            backingList = Collections.unmodifiableMap(tmp)
        }
        target = backingList
    }

    /**
     * Builds a cached pool: zero core threads, an unbounded maximum, 60-second idle timeout. A
     * SynchronousQueue stores no tasks, so each submission goes to an idle thread or to a new
     * thread.
     */
    constructor(threadFactory: PoolThreadFactory) {
        this.kind = 14
        target = ThreadPoolExecutor(
            0,
            Int.MAX_VALUE,
            60L,
            TimeUnit.SECONDS,
            SynchronousQueue(),
            threadFactory
        )
    }

    /**
     * Pairs any kind with any target without checks; the caller must match them.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * kind always equals runtime. The buffer for kind 8 backs update. The default 10-byte
     * ParsableByteArray holds the ID3 header for peekId3Metadata.
     */
    constructor(runtime: Int) {
        this.kind = runtime
        // Kinds not listed here, for example 3 or 20, fall through to the 10-byte header buffer.
        when (runtime) {
            6 -> target = SizedCache(1, 500L)
            22 -> target = SparseArray<Any?>()
            // Eight bytes hold exactly one Long, the value update writes per call.
            8 -> target = ByteBuffer.allocate(8)
            17 -> target = LinkedHashMap<Any?, Any?>()
            // Kinds 17 and 25 give mutable maps that putAll can write into.
            25 -> target = HashMap<Any?, Any?>()
            else -> target = ParsableByteArray(10)
        }
    }

    /**
     * A session starts only if the session has timed out and the process is currently foreground
     * (IMPORTANCE_FOREGROUND). newSessionPending is set first, so a later updateSession still starts the
     * session when the app was not foreground here.
     */
    fun checkForegroundSession() {
        // Assumes kind 10 construction; the tracker is the owner of the analytics service used
        // below.
        val tracker = target as SessionTracker
        tracker.checkOnWorkerThread()
        val service = tracker.service as AnalyticsService
        val prefs = service.prefs
        AnalyticsService.checkPrefs(prefs)
        if (prefs.isSessionTimedOut(System.currentTimeMillis())) {
            AnalyticsService.checkPrefs(service.prefs)
            service.prefs.newSessionPending.set(true)
            // getMyMemoryState fills the info for the calling process, so the importance checked
            // next is this app's own.
            val info = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(info)
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                AnalyticsService.checkLogger(service.logger)
                service.logger.debug.log("Detected application was in foreground")
                // Passes fromBackground as false, so startSession never adds the _aib parameter on
                // this path.
                startSession(System.currentTimeMillis(), false)
            }
        }
    }

    /**
     * Returns true only when the Play Store package reports a versionCode of at least 80837300. A
     * missing package manager or any exception while reading package info gives false, and both
     * cases are logged.
     */
    fun isInstallReferrerSupported(): Boolean {
        val service = target as AnalyticsService
        val versionCode = try {
            val packageManager = PackageWrappers.of(service.context)
            if (packageManager == null) {
                AnalyticsService.checkLogger(service.logger)
                service.logger.debug.log("Failed to get PackageManager for Install Referrer Play Store compatibility check")
                return false
            }
            // Any exception here, including a missing package, falls to the catch and returns
            // false.
            packageManager.getPackageInfo(128, "com.android.vending").versionCode
        } catch (e: Exception) {
            AnalyticsService.checkLogger(service.logger)
            service.logger.debug.logWithValue(e, "Failed to retrieve Play Store version for Install Referrer")
            return false
        }
        return versionCode >= 80837300
    }

    /**
     * Marks a pending session on timeout, records timeMs as the last activity and starts a session
     * whenever one is pending, whether it was set here or by an earlier checkForegroundSession.
     */
    fun updateSession(timeMs: Long, fromBackground: Boolean) {
        val tracker = target as SessionTracker
        tracker.checkOnWorkerThread()
        tracker.checkInitialized()
        val service = tracker.service as AnalyticsService
        AnalyticsService.checkPrefs(service.prefs)
        // Runs before lastActivityTime is overwritten with timeMs below, so the check sees the
        // previous activity time.
        if (service.prefs.isSessionTimedOut(timeMs)) {
            AnalyticsService.checkPrefs(service.prefs)
            service.prefs.newSessionPending.set(true)
            s4_2.b()
            // The stored session is cleared only when the reset flag is on; the pending flag is
            // set either way.
            if (service.config.isFlagEnabled(null, AnalyticsFlags.sessionResetFlag)) {
                service.sessionStore().clearSession()
            }
        }
        AnalyticsService.checkPrefs(service.prefs)
        service.prefs.lastActivityTime.set(timeMs)
        AnalyticsService.checkPrefs(service.prefs)
        // The pending flag stays set if startSession returns early because the service is
        // disabled, so a later call retries.
        if (service.prefs.newSessionPending.get()) {
            startSession(timeMs, fromBackground)
        }
    }

    /**
     * Sets the session id, clears the pending flag and logs the session-start event, plus a
     * referrer event when enabled. Returns at once, changing nothing, when the service is
     * disabled.
     */
    fun startSession(timeMs: Long, fromBackground: Boolean) {
        val tracker = target as SessionTracker
        tracker.checkOnWorkerThread()
        val service = tracker.service as AnalyticsService
        if (!service.isEnabled()) {
            return
        }
        AnalyticsService.checkPrefs(service.prefs)
        service.prefs.lastActivityTime.set(timeMs)
        val elapsedRealtime = SystemClock.elapsedRealtime()
        AnalyticsService.checkLogger(service.logger)
        service.logger.debug.logWithValue(elapsedRealtime, "Session started, time")
        // Session id is the time in whole seconds; for example timeMs 12_345 gives 12.
        val sessionId = timeMs / 1000L
        AnalyticsService.checkEventLogger(service.eventLogger)
        service.eventLogger.setUserProperty(timeMs, sessionId, "auto", "_sid")
        AnalyticsService.checkPrefs(service.prefs)
        service.prefs.sessionId.set(sessionId)
        AnalyticsService.checkPrefs(service.prefs)
        // Cleared only after the id is stored, so a failure above leaves the session still
        // pending.
        service.prefs.newSessionPending.set(false)
        val params = Bundle()
        params.putLong("_sid", sessionId)
        // Both the flag and fromBackground must be true for _aib to be added.
        if (service.config.isFlagEnabled(null, AnalyticsFlags.backgroundStartFlag) && fromBackground) {
            params.putLong("_aib", 1L)
        }
        AnalyticsService.checkEventLogger(service.eventLogger)
        service.eventLogger.logEvent("auto", "_s", params, timeMs)
        q3_2.c.b.zza()
        // A second event is logged only when the referrer flag is on and the stored referrer is
        // non-empty; null and "" both skip it.
        if (service.config.isFlagEnabled(null, AnalyticsFlags.sessionReferrerFlag)) {
            AnalyticsService.checkPrefs(service.prefs)
            val referrer = service.prefs.sessionReferrer.get()
            if (!TextUtils.isEmpty(referrer)) {
                val referrerParams = Bundle()
                referrerParams.putString("_ffr", referrer)
                AnalyticsService.checkEventLogger(service.eventLogger)
                service.eventLogger.logEvent("auto", "_ssr", referrerParams, timeMs)
            }
        }
    }

    override fun isInterrupted(): Boolean {
        return (target as com.tonyodev.fetch2.downloader.d_2).h
    }

    /**
     * Forwards every bundle unchanged as an _ae event with origin clx.
     */
    override fun onEvent(bundle: Bundle) {
        (target as EventConnectorImpl).logEvent("clx", "_ae", bundle)
    }

    /**
     * The factory argument is ignored; the loader gets this instance's AssetManager and this
     * instance as its fetcher source.
     */
    override fun build(factory: MultiLoaderFactory): DataLoader {
        return AssetLoader(0, target as AssetManager, this)
    }

    /**
     * The value must be a Number; any numeric type is widened or truncated to Long before reaching
     * the fragment.
     */
    override fun accept(value: Any) {
        val data = (value as Number).toLong()
        (target as DownloadListFragment).handleDownloadId(data)
    }

    /**
     * Kind 20 maps a WebViewResult; any other kind treats value as a DataStream, combines it with
     * a fresh stream and maps the result.
     */
    override fun apply(value: Any): Any = when (kind) {
        20 -> WebViewResultMapper.toMediaFile(value as WebViewResult)
        else -> (value as DataStream)
            .combine(DataStream.create(), DataStoreLambdas.COMBINER)
            .map(DataStoreLambdas.MAPPER)
    }

    override fun b(bundle: Bundle?) {}

    /**
     * Replaces M and calls its k() while holding b, then calls signalAll on c before unlocking;
     * unlocking in finally keeps b from staying held if construction or k() throws.
     */
    override fun c() {
        val connection = target as E_2
        connection.b.lock()
        try {
            connection.M = y_2(
                connection,
                connection.J, connection.K, connection.e,
                connection.L, connection.b, connection.d
            )
            connection.M.k()
            connection.c.signalAll()
        } finally {
            connection.b.unlock()
        }
    }

    override fun d(child: View?): Boolean {
        val layout = target as DrawerLayout
        // Returns false without calling b when m(child) is false or h(child) is 2.
        if (!layout.m(child) || (layout.h(child) == 2)) return false
        layout.b(child)
        return true
    }

    override fun e(result: ConnectionStatus, api: com.google.android.gms.common.api.g_2?, optional: Boolean) {}

    /**
     * Maps the result code to a name for logging (9 and unknown codes give an empty string), then
     * stores the code on the receiver.
     */
    override fun onResult(resultCode: Int, e: Serializable?) {
        val message = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Codes 6 to 8 are logged as errors with e; e must be a Throwable or null, or the cast
        // throws before the code is stored.
        if (resultCode in 6..8) {
            Log.e("ProfileInstaller", message, e as Throwable?)
        } else {
            Log.d("ProfileInstaller", message)
        }
        (target as ProfileInstallReceiver).setResultCode(resultCode)
    }

    /**
     * Writes a params object with either the Base64 body or its digest, plus the raw length.
     */
    @Throws(IOException::class)
    override fun writeTo(jsonWriter: JsonWriter) {
        jsonWriter.name("params").beginObject()
        val bytes = target as ByteArray
        val length = bytes.size
        val encodedBytes = Base64.encodeToString(bytes, 0)
        // The limit applies to the raw byte count, not the encoded length; a 12000-byte body
        // writes only bodydigest and bodylength 12000.
        if (length < 10000) {
            jsonWriter.name("body").value(encodedBytes)
        } else {
            val digest = Digests.hash(encodedBytes, "MD5")
            // If hashing returns null, neither body nor bodydigest is written, but bodylength
            // still is.
            if (digest != null) {
                jsonWriter.name("bodydigest").value(digest)
            }
        }
        jsonWriter.name("bodylength").value(length.toLong())
        jsonWriter.endObject()
    }

    /**
     * Feeds the key bytes, then the value as eight big-endian bytes, into the digest; value must
     * be a Long.
     */
    override fun update(keyBytes: ByteArray, value: Any, digest: MessageDigest) {
        val number = value as Long
        digest.update(keyBytes)
        // The buffer is shared by all callers of this instance, so the reset, write and read
        // happen under its lock.
        synchronized(target as ByteBuffer) {
            (target as ByteBuffer).position(0)
            // array() returns the whole backing array, so the digest gets exactly the eight bytes
            // just written, for example 00 00 00 00 00 00 00 01 for 1L.
            digest.update((target as ByteBuffer).putLong(number).array())
        }
    }

    override fun j(cause: Int) {}

    /**
     * Calls disconnect on every value in g, then replaces O.R with an empty immutable set.
     */
    override fun k() {
        val connection = target as E_2
        val iterator = connection.g.values.iterator()
        while (iterator.hasNext()) {
            iterator.next().disconnect()
        }
        connection.O.R = Collections.emptySet()
    }

    /**
     * Injects only when a provider is bound under the exact runtime class name; bindings for
     * supertypes never inject and only enrich the error message.
     */
    override fun inject(instance: ComponentCallbacks) {
        val tag = instance.javaClass.name
        val map = target as Map<*, *>
        val provider = map[tag] as InstanceProvider?
        if (provider == null) {
            val matchingClasses = ArrayList<String?>()
            var clazz: Class<*>? = instance.javaClass
            // Walks from the instance's own class up to Object, collecting each canonical name
            // that is a key in the map.
            while (clazz != null) {
                if (map.containsKey(clazz.canonicalName)) {
                    matchingClasses.add(clazz.canonicalName)
                }
                clazz = clazz.superclass
            }
            val message = if (matchingClasses.isEmpty()) {
                "No injector factory bound for Class<" + instance.javaClass.canonicalName + ">"
            } else {
                String.format(
                    "No injector factory bound for Class<%1\$s>. Injector factories were bound for supertypes of %1\$s: %2\$s. Did you mean to bind an injector factory for the subtype?",
                    instance.javaClass.canonicalName,
                    matchingClasses
                )
            }
            throw IllegalArgumentException(message)
        }
        // provider.get() must return an InjectorFactory; ClassCastException from create or inject
        // is rethrown as InjectorBindingException naming the factory class.
        val factory = provider.get() as InjectorFactory
        try {
            factory.create(instance).inject(instance)
        } catch (e: ClassCastException) {
            val message = factory.javaClass.canonicalName
            throw InjectorBindingException(
                "$message does not implement AndroidInjector.Factory<${instance.javaClass.canonicalName}>",
                e
            )
        }
    }

    override fun onDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Reports the cancellation with the task's data type and unset media times; the source's
     * manifest state is left unchanged.
     */
    override fun onCanceled(task: LoadTask, elapsedRealtimeMs: Long, loadDurationMs: Long, released: Boolean) {
        val mediaLoadData = task as ParsedLoad
        val mediaSourceList = target as DashPlaybackSource
        val eventId = LoadEvent()
        mediaSourceList.events.loadCanceled(eventId, mediaLoadData.dataType, -1, null, 0, null, C.TIME_UNSET, C.TIME_UNSET)
    }

    override fun openFetcher(manager: AssetManager, path: String): com.bumptech.glide.load.data.DataFetcher<*> {
        return com.bumptech.glide.load.data.j(manager, path, 0)
    }

    /**
     * Stores the loaded ad under its slot key, replacing any earlier ad for that key;
     * ConcurrentHashMap rejects a null key or ad with NullPointerException.
     */
    override fun onAdLoaded() {
        with(target as AdLoadContext) {
            ((this.cache as AdCache).entries as ConcurrentHashMap<Any, Any>).put((this.slot as AdSlot).key, this.ad as LoadedAd)
        }
    }

    /**
     * Copies the whole stream into the file in 64 KiB chunks and returns true only after the file
     * closes cleanly; the input stream is not closed here.
     */
    override fun encode(data: Any, file: File, options: EncodeOptions): Boolean {
        val bytes = data as InputStream
        val arrayPool = target as BytePool
        val buffer = arrayPool.get(65536, ByteArray::class.java) as ByteArray
        var success = false
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            while (true) {
                val read = bytes.read(buffer)
                if (read == -1) break
                fos.write(buffer, 0, read)
            }
            fos.close()
            success = true
        } catch (e: IOException) {
            // I/O failures are swallowed and only logged when DEBUG logging is enabled for the
            // tag, so callers learn of failure solely from the false result.
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            // Runs on every path, so the borrowed buffer always returns to the pool; closing again
            // after a successful close has no effect.
            try { fos?.close() } catch (e: IOException) { }
            arrayPool.put(buffer)
        }
        return success
    }

    override fun q(): Boolean {
        return true
    }

    /**
     * Rejects every call unconditionally.
     */
    override fun r(call: com.google.android.gms.common.api.internal.e_2<*, *>): com.google.android.gms.common.api.internal.e_2<*, *> {
        throw IllegalStateException("GoogleApiClient is not connected yet.")
    }

    /**
     * Accepts or rejects a freshly loaded DASH manifest, updates the source's timing and URI, then
     * either syncs the clock (first load of a dynamic manifest) or processes the manifest.
     */
    override fun onCompleted(task: LoadTask, elapsedRealtimeMs: Long, loadDurationMs: Long) {
        val loadable = task as ParsedLoad
        val mediaSource = target as DashPlaybackSource
        val eventId = LoadEvent()
        mediaSource.events.loadCompleted(eventId, loadable.dataType)
        val dashManifest = loadable.result as DashManifest
        // Zero when no manifest was held, which marks this as the first load further down.
        val oldPeriodCount = mediaSource.manifest?.periodCount ?: 0
        val startTimeMs = dashManifest.getPeriod(0).startMs
        var removedPeriodCount = 0
        // Counts leading old periods that start before the new manifest's first period; old starts
        // 0, 10000, 20000 against a new first start of 10000 give 1.
        while (removedPeriodCount < oldPeriodCount
            && mediaSource.manifest!!.getPeriod(removedPeriodCount).startMs < startTimeMs
        ) {
            removedPeriodCount++
        }
        if (dashManifest.dynamic) {
            var accepted = false
            // Old periods still in range must fit in the new manifest: 3 old minus 1 removed is 2,
            // which exceeds a new count of 1, so that load is rejected as out of sync.
            if (oldPeriodCount - removedPeriodCount > dashManifest.periodCount) {
                com.google.android.exoplayer2.util.Log.w("DashMediaSource", "Loaded out of sync manifest")
            } else if (mediaSource.expiredPublishTimeUs == C.TIME_UNSET
                || dashManifest.publishTimeMs * 1000L > mediaSource.expiredPublishTimeUs
            ) {
                // Accepts when no expiry is recorded or the publish time, converted from ms to µs,
                // is later than the recorded one; the stale counter resets.
                mediaSource.staleReloadAttempts = 0
                accepted = true
            } else {
                com.google.android.exoplayer2.util.Log.w(
                    "DashMediaSource",
                    "Loaded stale dynamic manifest: " + dashManifest.publishTimeMs + ", " + mediaSource.expiredPublishTimeUs
                )
            }
            if (!accepted) {
                // Post-increment compares the old count with the retry limit, while the delay uses
                // the new count: the first retry waits 0 ms, the third 2000 ms, and the sixth and
                // later 5000 ms.
                if (mediaSource.staleReloadAttempts++ < mediaSource.errorPolicy.retryLimit(loadable.dataType)) {
                    val delayMs = Math.min((mediaSource.staleReloadAttempts - 1) * 1000, 5000).toLong()
                    mediaSource.handler.postDelayed(mediaSource.refreshRunnable, delayMs)
                    return
                }
                // Once retries run out, the error is recorded and the held manifest stays
                // unchanged.
                mediaSource.manifestError = ManifestSyncException()
                return
            }
        }
        mediaSource.manifest = dashManifest
        val dynamicAllowed = mediaSource.dynamicAllowed
        // dynamicAllowed can only go from true to false, never back.
        mediaSource.dynamicAllowed = dashManifest.dynamic and dynamicAllowed
        // Start time is derived by subtracting the duration from the completion time.
        mediaSource.manifestLoadStartMs = elapsedRealtimeMs - loadDurationMs
        mediaSource.manifestLoadEndMs = elapsedRealtimeMs
        synchronized(mediaSource.uriLock) {
            // Reference identity: the URI is updated only if this load used the current
            // manifestUri, so a URI set meanwhile is kept; a manifest Location wins over the last
            // opened URI.
            if (loadable.spec.uri === mediaSource.manifestUri) {
                val location = mediaSource.manifest!!.location
                mediaSource.manifestUri = location ?: loadable.statsSource.lastOpenedUri
            }
        }
        // On the first load, a dynamic manifest needs a server time offset before processing, so
        // each timing branch either processes directly or starts an offset load.
        if (oldPeriodCount == 0) {
            val manifest = mediaSource.manifest!!
            if (manifest.dynamic) {
                val utcTiming = manifest.utcTiming
                if (utcTiming != null) {
                    val schemeIdUri = utcTiming.schemeIdUri
                    if (Util.areEqual(schemeIdUri, "urn:mpeg:dash:utc:direct:2014")
                        || Util.areEqual(schemeIdUri, "urn:mpeg:dash:utc:direct:2012")
                    ) {
                        try {
                            // Offset is server time parsed from the value minus the load end time;
                            // a parse of 1_000_000 with end time 999_000 gives 1000. A parse
                            // failure still processes the manifest, leaving the offset unchanged.
                            mediaSource.timeOffsetMs = Util.parseXsDateTime(utcTiming.value) - mediaSource.manifestLoadEndMs
                            mediaSource.processManifest(true)
                        } catch (e: ParserException) {
                            com.google.android.exoplayer2.util.Log.e("DashMediaSource", "Failed to resolve time offset.", e)
                            mediaSource.processManifest(true)
                        }
                    } else if (Util.areEqual(schemeIdUri, "urn:mpeg:dash:utc:http-iso:2014")
                        || Util.areEqual(schemeIdUri, "urn:mpeg:dash:utc:http-iso:2012")
                    ) {
                        val parser = IsoTimeParser()
                        val dataSource = mediaSource.dataSource
                        val uri = Uri.parse(utcTiming.value)
                        val timingLoadable = ParsedLoad(dataSource, uri, 5, parser)
                        val callback = TimeSyncCallback(mediaSource, 1)
                        // processManifest is not called on this path; the load is handed to the
                        // loader with the time-sync callback.
                        mediaSource.loader.startLoading(timingLoadable, callback, 1)
                        val spec = timingLoadable.spec
                        val startEvent = LoadEvent(spec)
                        mediaSource.events.loadStarted(startEvent, timingLoadable.dataType, -1, null, 0, null, C.TIME_UNSET, C.TIME_UNSET)
                    } else if (Util.areEqual(schemeIdUri, "urn:mpeg:dash:utc:http-xsdate:2014")
                        || Util.areEqual(schemeIdUri, "urn:mpeg:dash:utc:http-xsdate:2012")
                    ) {
                        val parser = ResponseParser(25)
                        val dataSource = mediaSource.dataSource
                        val uri = Uri.parse(utcTiming.value)
                        val timingLoadable = ParsedLoad(dataSource, uri, 5, parser)
                        val callback = TimeSyncCallback(mediaSource, 1)
                        // Same as the ISO branch but with a ResponseParser of kind 25 reading the
                        // response.
                        mediaSource.loader.startLoading(timingLoadable, callback, 1)
                        val spec = timingLoadable.spec
                        val startEvent = LoadEvent(spec)
                        mediaSource.events.loadStarted(startEvent, timingLoadable.dataType, -1, null, 0, null, C.TIME_UNSET, C.TIME_UNSET)
                    } else if (Util.areEqual(schemeIdUri, "urn:mpeg:dash:utc:ntp:2014")
                        || Util.areEqual(schemeIdUri, "urn:mpeg:dash:utc:ntp:2012")
                    ) {
                        mediaSource.loadNtpOffset()
                    } else {
                        // Unknown schemes log an error and process the manifest with the offset
                        // unchanged.
                        com.google.android.exoplayer2.util.Log.e("DashMediaSource", "Failed to resolve time offset.", IOException("Unsupported UTC timing scheme"))
                        mediaSource.processManifest(true)
                    }
                } else {
                    // Without a UTCTiming element, the offset comes from loadNtpOffset.
                    mediaSource.loadNtpOffset()
                }
            } else {
                mediaSource.processManifest(true)
            }
            // Returns here so the first load never advances firstPeriodId.
            return
        }
        // Shifts period ids by the periods dropped from the front, keeping ids stable for the
        // periods still present.
        mediaSource.firstPeriodId += removedPeriodCount
        mediaSource.processManifest(true)
    }

    /**
     * Parse, not-found, cleartext and unexpected errors are fatal immediately; otherwise a
     * SourceException with reason 2008 anywhere in the cause chain is fatal, and anything else
     * retries.
     */
    override fun onError(task: LoadTask, error: IOException, errorCount: Int): RetryAction {
        val loadable = task as ParsedLoad
        val mediaSource = target as DashPlaybackSource
        val eventId = LoadEvent()
        val causeChecks = error is ParserException
                || error is FileNotFoundException
                || error is CleartextNotAllowedException
                || error is UnexpectedLoadException

        var checkRetryDelay = C.TIME_UNSET
        if (!causeChecks) {
            var cause: Throwable? = error
            while (cause != null) {
                if (cause is SourceException && cause.reason == 2008) {
                    break
                }
                cause = cause.cause
            }
            if (cause == null) {
                // Delay grows 1000 ms per prior error, capped at 5000: errorCount 1 gives 0, 3
                // gives 2000, 7 or more gives 5000.
                checkRetryDelay = Math.min((errorCount - 1) * 1000, 5000).toLong()
            }
        }
        val loadErrorAction = if (checkRetryDelay == C.TIME_UNSET) {
            LoadRunner.FATAL_ERROR
        } else {
            RetryAction(0, checkRetryDelay, false)
        }
        // The error event is flagged as canceled exactly when no retry follows.
        val shouldCancel = !loadErrorAction.isRetry()
        mediaSource.events.loadError(eventId, loadable.dataType, error, shouldCancel)
        return loadErrorAction
    }

    /**
     * Returns read-only views of the builder's current stringTags map, not a copy.
     */
    fun getStringTags(): TagMap {
        val builder = target as ClientTagsBuilder
        return TagMap(Collections.unmodifiableMap(Collections.unmodifiableMap((builder.c as ClientTags).stringTags)))
    }

    /**
     * Both arguments must be non-null; `!!` throws NullPointerException before S is called
     * otherwise.
     */
    fun deliver(outcome: BillingOutcome?, items: List<Any>?) {
        (target as kotlinx.coroutines.m_2<Any>).S(BillingUpdate(outcome!!, items!!))
    }

    // 연속된 ID3 태그(0x494433)를 건너뛰며 첫 태그만 디코딩한다
    @Throws(IOException::class)
    fun peekId3Metadata(input: PeekableInput, framePredicate: FramePredicate): TagMetadata? {
        // Assumes the 10-byte header buffer from the default constructor.
        val bytes = target as ParsableByteArray
        var result: TagMetadata? = null
        var currentPosition = 0

        while (true) {
            try {
                input.peekFully(bytes.data, 0, 10, false)
            } catch (e: EOFException) {
                break
            }
            bytes.setPosition(0)
            // Stops at the first peeked header whose three-byte magic does not match.
            if ((bytes.readUnsignedInt24() != 4801587)) {
                break
            }
            // Skips the version and flag bytes so the next read is the size field.
            bytes.skipBytes(3)
            // The size field is synchsafe, seven bits per byte: bytes 00 00 02 01 give 2*128+1 =
            // 257 frame bytes, so bufferSize is 267 including the header.
            val framesLength = bytes.readSynchSafeInt()
            val bufferSize = framesLength + 10
            // If decoding the first tag returns null, the next tag is decoded too.
            if (result == null) {
                val frameData = ByteArray(bufferSize)
                System.arraycopy(bytes.data, 0, frameData, 0, 10)
                input.peekFully(frameData, 10, framesLength, false)
                result = TagDecoder(framePredicate).decode(bufferSize, frameData)
            } else {
                input.advancePeekPosition(framesLength, false)
            }
            currentPosition += bufferSize
        }

        // Rewinds the peek and advances past every tag seen, so the peek position ends right after
        // the last consecutive tag.
        input.peekPosition = 0
        input.advancePeekPosition(currentPosition, false)

        return result
    }

    /**
     * Copies entries into the target map, storing nulls, primitives, strings and boxed arrays as
     * they are and converting primitive arrays to boxed arrays.
     */
    fun putAll(nativeMap: HashMap<String, Any?>) {
        for ((key, value) in nativeMap) {
            val targetValue: Any? = if (value != null) {
                val valueType = value::class
                // Short and Char are not listed, so they fall through to convertArray and throw.
                val isPrimitive = valueType == Boolean::class ||
                        valueType == Byte::class ||
                        valueType == Int::class ||
                        valueType == Long::class ||
                        valueType == Float::class ||
                        valueType == Double::class
                val isString = valueType == String::class
                // 박싱된 배열 타입 여부
                val arrayType = valueType == Array<Boolean>::class ||
                        valueType == Array<Byte>::class ||
                        valueType == Array<Int>::class ||
                        valueType == Array<Long>::class ||
                        valueType == Array<Float>::class ||
                        valueType == Array<Double>::class ||
                        valueType == Array<String>::class

                when {
                    // Entries written before a throwing entry stay in the map, and HashMap
                    // iteration order decides which those are.
                    isPrimitive || isString || arrayType -> value
                    else -> convertArray(key, value)
                }
            } else {
                null
            }
            (target as MutableMap<String, Any?>)[key] = targetValue
        }
    }

    // 프리미티브 배열을 제네릭 배열로 변환
    private fun convertArray(key: String, value: Any): Any {
        // IntArray(1, 2) becomes Array<Int> [1, 2]; any non-array value throws with the key and
        // its type.
        return when (value) {
            is BooleanArray -> value.toTypedArray()
            is ByteArray -> value.toTypedArray()
            is IntArray -> value.toTypedArray()
            is LongArray -> value.toTypedArray()
            is FloatArray -> value.toTypedArray()
            is DoubleArray -> value.toTypedArray()
            else -> {
                throw IllegalArgumentException("Key $key has invalid type ${value::class}")
            }
        }
    }

    fun putStringTag(tags: TagMap, key: String, value: String) {
        val clientFeatureFlagsBuilder: com.google.protobuf.y_2 = target as ClientTagsBuilder
        // Calls c() on the builder before reading builder.c as ClientTags.
        clientFeatureFlagsBuilder.c()
        val featureFlags = clientFeatureFlagsBuilder.c as ClientTags
        // When stringTags.c() is false, the map is replaced by stringTags.h() before the put, so
        // views returned earlier by getStringTags keep showing the old map.
        if (!featureFlags.stringTags.c()) {
            featureFlags.stringTags = featureFlags.stringTags.h()
        }
        featureFlags.stringTags.put(key, value)
    }

    /**
     * A null child at index skips L and clearAnimation, but removeViewAt still runs.
     */
    fun removeViewAt(index: Int) {
        val recyclerView = target as RecyclerView
        val child = recyclerView.getChildAt(index)
        if (child != null) {
            recyclerView.L(child)
            child.clearAnimation()
        }
        recyclerView.removeViewAt(index)
    }

    companion object {
        /** Play Billing's log event for a failed call: reason, call type and result. */
        @JvmStatic
        fun create(reason: Int, type: Int, result: BillingOutcome): Any = Triple(reason, type, result)
    }

    override fun zza_2(): Any {
        // Target must be an ApplicationHolder whose application is an Application, or the casts
        // throw.
        val builder = (target as ApplicationHolder).application as Application
        return com.google.android.gms.internal.consent_sdk.d_2(builder)
    }
}
