/*
 * Holds two loosely typed slots, first and second, and a kind code, so one class can serve many
 * unrelated roles: a grouped LRU pool, an MPEG program-stream timestamp seeker, an event-message
 * encoder, Room preference access, window-inset dispatch for a ViewPager, Cast category building
 * and several callbacks. Each constructor fixes kind and puts specific types into the two slots.
 * Each method casts the slots back to the types its matching constructor stored, so a method
 * called on a holder built by another constructor fails at the cast. Some roles share state across
 * calls, such as the reused streams, byte buffer, Rect and pool list, and the synchronized methods
 * lock on whichever slot holds the lock object.
 */
package app.holder

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Rect
import android.media.MediaCodec
import android.os.Bundle
import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import analytics.EventListener
import appset.AppSetClient
import appset.AppSetStore
import appsetid.AppSetIdClient
import availability.Availability
import com.google.android.exoplayer2.C
import okio.Buffer
import okio.ByteString
import callbacks.ResultCallback
import castutil.Namespaces
import continuations.FallbackContinuation
import crashreport.BreadcrumbListener
import crypto.PatternFactory
import app.di.AppComponent
import com.google.android.exoplayer2.extractor.ExtractorInput
import extractor.SearchResult
import extractor.TimestampSeeker
import images.BitmapCallback
import images.ImageTask
import injection.Injector
import json.JsonEscapes
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.util.ParsableByteArray
import com.google.android.exoplayer2.util.TimestampAdjuster
import messaging.CompatMessenger
import com.google.android.exoplayer2.metadata.emsg.EventMessage
import options.ChunkOptions
import androidx.viewpager.widget.ViewPager
import pool.LinkedEntry
import pool.PoolKey
import ps.PsBytes
import scoping.Lazies
import support.ApplicationRef
import support.EventForwarder
import tasks.Task
import tasks.TaskExecutors

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.room.RoomDatabase
import androidx.work.impl.WorkDatabase_Impl

import com.code.app.MainApplication
import com.code.app.R
import com.code.app.view.main.reward.RewardProfileFragment
import com.code.app.view.more.LinkOpener
import com.code.data.datastore.DataStoreProvider
import com.code.domain.app.model.AppConfig
import com.google.android.gms.internal.ads.B2_2
import com.google.android.gms.internal.consent_sdk.E_2
import com.google.android.gms.internal.consent_sdk.F_2
import com.limurse.iap.d_2
import com.tonyodev.fetch2.downloader.b_2

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.lang.reflect.Type
import java.util.Locale
import java.util.concurrent.Executor

import retrofit2.Call
import retrofit2.CallAdapter

/**
 * kind is set once by the constructor that runs, and in this class only toString reads it, where
 * kind 4 prints the pool contents. first and second stay mutable so the secondary constructors can
 * fill them after delegating with nulls.
 */
class MultiTypeHolder(
    @JvmField val kind: Int,
    @JvmField var first: Any?,
    @JvmField var second: Any?
) : AppSetIdClient, TimestampSeeker, OnApplyWindowInsetsListener,
    ResultCallback, F_2, BitmapCallback, CallAdapter<Any?, Any?>,
    Injector {

    constructor(context: Context) : this(1, null, null) {
        // Kind 1 pairs an AppSetClient, which fetchInfo calls later, with a process-wide
        // AppSetStore.
        val availability = Availability.instance
        first = AppSetClient(context, availability)
        val store: AppSetStore
        // Locking on the AppSetStore class makes the null check and the creation one step, so
        // concurrent constructors end up sharing one store built from the application context.
        synchronized(
            AppSetStore::class.java
        ) {
            if (AppSetStore.instance == null) {
                AppSetStore.instance = AppSetStore(
                    context.applicationContext
                )
            }
            store = AppSetStore.instance!!
        }
        second = store
    }

    constructor(database: WorkDatabase_Impl) : this(0, null, null) {
        first = database
        // Kind 0 keeps the database for queries and an InsertAdapter for insertPreference, both
        // bound to the same database.
        second = InsertAdapter(
            database,
            1
        )
    }

    constructor(kind: Int) : this(kind, null, null) {
        // Kind 6 leaves both slots null. Kind 11 is the encode buffer pair. Kind 16 is a lock
        // object plus a downloader map. Every other code, including 4, which toString prints as a
        // pool, gets a LinkedEntry list head and a key-to-entry map.
        when (kind) {
            6 -> {}
            11 -> {
                // The DataOutputStream writes into this ByteArrayOutputStream, so encode can reset
                // the one and read bytes back from the other.
                val stream = ByteArrayOutputStream(512)
                first = stream
                second = DataOutputStream(stream)
            }
            16 -> {
                first = Any()
                second = LinkedHashMap<Int, b_2>()
            }
            else -> {
                first = LinkedEntry(null)
                second = HashMap<PoolKey, LinkedEntry>()
            }
        }
    }

    /**
     * Kind 10: the Rect is reused by every onApplyWindowInsets call to collect the smallest child
     * insets.
     */
    constructor(pager: ViewPager) : this(10, null, null) {
        second = pager
        first = Rect()
    }

    constructor(layout: ConstraintLayout, imageButton1: ImageButton, imageButton2: ImageButton, textView: TextView) : this(
        22, null, null
    ) {
        first = layout
        second = textView
    }

    constructor(application: MainApplication) : this(14, null, null) {
        val resources = application.resources
        first = resources
        // Kind 14 stores the package name of this app's own resources, so getString looks names up
        // in that package.
        second = resources.getResourcePackageName(R.string.applovin_settings_title)
    }

    constructor(tokens: d_2) : this(12, null, null) {
        first = tokens
        // Kind 12: the fresh Any() in second only serves as the lock for contains, tokenFor,
        // removeTokens and removeToken.
        second = Any()
    }

    constructor(holder: SlotHolder) : this(3, null, null) {
        first = holder
        second = ""
    }

    @Throws(RemoteException::class)
    constructor(binder: IBinder) : this(20, null, null) {
        // Exactly one slot ends up non-null. first gets a Messenger for the platform descriptor,
        // second gets a CompatMessenger for the compat descriptor, and any other descriptor, null
        // included, is logged and raises RemoteException.
        val descriptor: String? = binder.interfaceDescriptor
        if ("android.os.IMessenger" == descriptor) {
            first = Messenger(binder)
            second = null
        } else {
            if ("com.google.android.gms.iid.IMessengerCompat" != descriptor) {
                // A null descriptor becomes the text "null" here, so the log line still names it.
                val valueOf = descriptor.toString()
                Log.w(
                    "MessengerIpcClient",
                    if (valueOf.isNotEmpty()) "Invalid interface descriptor: $valueOf" else String(
                        "Invalid interface descriptor: ".toCharArray()
                    )
                )
                throw RemoteException()
            }
            second = CompatMessenger(binder)
            first = null
        }
    }

    constructor(adjuster: TimestampAdjuster) : this(8, null, null) {
        first = adjuster
        // Kind 8: the ParsableByteArray is the scratch buffer that searchForTimestamp fills and
        // onSeekFinished empties.
        second = ParsableByteArray()
    }

    constructor(cryptoInfo: MediaCodec.CryptoInfo) : this(2, null, null) {
        first = cryptoInfo
        second = PatternFactory.create()
    }

    constructor(dataStore: DataStoreProvider) : this(18, null, null) {
        second = dataStore
    }

    constructor(activity: androidx.fragment.app.FragmentActivity) : this(7, null, null) {
        first = activity
    }

    constructor(task: ImageTask, holder: SlotHolder) : this(19, null, null) {
        second = task
        first = holder
    }

    constructor(namespaces: List<*>?, applicationId: String?) : this(17, null, null) {
        first = applicationId
        second = namespaces
    }

    constructor(colors: ArrayList<*>, positions: ArrayList<*>) : this(5, null, null) {
        // The color list sets the array size, so positions must hold at least as many entries.
        // Elements that are not Int or Float fail the casts.
        val size = colors.size
        first = IntArray(size)
        second = FloatArray(size)
        for (i in 0 until size) {
            (first as IntArray)[i] = colors[i] as Int
            (second as FloatArray)[i] = positions[i] as Float
        }
    }

    constructor(startColor: Int, endColor: Int) : this(5, null, null) {
        // Two stops spaced evenly: startColor at 0.0 and endColor at 1.0.
        first = intArrayOf(startColor, endColor)
        second = floatArrayOf(0.0f, 1.0f)
    }

    constructor(startColor: Int, centerColor: Int, endColor: Int) : this(5, null, null) {
        // Three stops: centerColor sits at 0.5, halfway between the ends.
        first = intArrayOf(startColor, centerColor, endColor)
        second = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val applied = ViewCompat.onApplyWindowInsets(
            view,
            insets
        )
        // Insets already consumed are returned untouched and not passed to the children.
        if (applied.isConsumed) {
            return applied
        }
        val left = applied.systemWindowInsetLeft
        // The Rect starts at the pager's own insets, so after the min steps no side can exceed
        // what the pager received.
        val rect = first as Rect
        rect.left = left
        rect.top = applied.systemWindowInsetTop
        rect.right = applied.systemWindowInsetRight
        rect.bottom = applied.systemWindowInsetBottom
        val viewGroup: ViewGroup = second as ViewPager
        var i = 0
        val childCount = viewGroup.childCount
        // Every child gets the same full insets. Each side then keeps the smallest value any child
        // returned. For example, top 50 with children returning 0 and 50 gives top 0.
        while (i < childCount) {
            val childInsets = ViewCompat.dispatchApplyWindowInsets(
                viewGroup.getChildAt(i), applied
            )
            rect.left = Math.min(childInsets.systemWindowInsetLeft, rect.left)
            rect.top = Math.min(childInsets.systemWindowInsetTop, rect.top)
            rect.right = Math.min(childInsets.systemWindowInsetRight, rect.right)
            rect.bottom = Math.min(childInsets.systemWindowInsetBottom, rect.bottom)
            i++
        }
        // The pager reports only what none of its children used up, with each side replaced by the
        // minimum gathered above.
        return applied.replaceSystemWindowInsets(
            rect.left,
            rect.top,
            rect.right,
            rect.bottom
        )
    }

    override fun onResult(o: Any?) {
        val isUpdateAvailable = o as Boolean
        // A null activity still reaches Toast.makeText when no update is available. It is only
        // checked before opening the link.
        val activity = first as androidx.fragment.app.FragmentActivity?
        if (isUpdateAvailable) {
            // An update with no updateUrl opens nothing.
            val updateUrl = (second as AppConfig).updateUrl ?: ""
            if (activity != null && !TextUtils.isEmpty(
                    updateUrl
                )
            ) {
                LinkOpener.open(
                    activity,
                    updateUrl
                )
            }
        } else {
            Toast.makeText(
                activity,
                R.string.you_are_using_latest_version,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun responseType(): Type? =
        first as Type?

    override fun onSeekFinished() {
        // Pointing the buffer at the shared empty array drops the up to 20000 bytes the last
        // search loaded.
        val bytes = Util.EMPTY_BYTE_ARRAY
        val packetBuffer = second as ParsableByteArray
        packetBuffer.reset(
            bytes,
            bytes.size
        )
    }

    override fun adapt(call: Call<Any?>): Any? {
        // With an executor, the executor and the call are passed to retrofit2.k_2. Without one,
        // the call is returned unchanged.
        val executor = second as Executor?
        return if (executor != null) retrofit2.k_2(
            executor,
            call
        ) else call
    }

    override fun fetchInfo(): Task<*> {
        // The AppSetClient task is chained with a FallbackContinuation built on this holder.
        // TaskExecutors.direct runs that step on the thread that completes the first task.
        val task = (first as AppSetClient).fetchInfo()
        val fallback = FallbackContinuation(this, 1)
        return task.continueWithTask(
            TaskExecutors.direct,
            fallback
        )
    }

    override fun searchForTimestamp(input: ExtractorInput, targetTimestamp: Long): SearchResult {
        // Results are positions in the whole input: buffer offsets have inputPosition added, and
        // only peeked bytes are examined.
        val inputPosition = input.position
        // Limit the search space to at most 20000 bytes of the remaining input
        val bytesToSearch = Math.min(
            20000L,
            input.length - inputPosition
        ).toInt()
        val packetBuffer = second as ParsableByteArray
        packetBuffer.reset(
            bytesToSearch
        )
        input.peekFully(
            packetBuffer.data,
            0,
            bytesToSearch,
            false
        )

        // lastPackEnd and lastPackStart are buffer offsets. lastTimestamp stays TIME_UNSET until a
        // pack with a usable timestamp is found, and that decides between the two fallback results
        // at the end.
        var lastPackEnd = -1
        var lastTimestamp = C.TIME_UNSET
        var lastPackStart = -1
        // Until a start code is found, the scan moves one byte at a time. Fewer than 4 bytes left
        // ends the search.
        while (packetBuffer.bytesLeft() >= 4) {
            if (PsBytes.peekInt(packetBuffer.position, packetBuffer.data) != 442) {  // pack start code
                packetBuffer.skipBytes(1)
                continue
            }
            packetBuffer.skipBytes(4)
            val scr = B2_2.c(
                packetBuffer
            )
            if (scr != C.TIME_UNSET) {
                // The raw value read after the start code goes through the shared
                // TimestampAdjuster, so it is compared in the same units as targetTimestamp.
                val timestamp = (first as TimestampAdjuster).adjustTsTimestamp(scr)
                // If the first timestamp found is already past the target, the result is -1 with
                // that timestamp. Otherwise it is code 0 at the position saved from the previous
                // timed pack.
                if (timestamp > targetTimestamp) {
                    return if (lastTimestamp == C.TIME_UNSET) {
                        SearchResult(-1, timestamp, inputPosition)
                    } else SearchResult(0, C.TIME_UNSET, inputPosition + lastPackStart)
                }
                // A pack whose timestamp is less than 100000 below the target counts as a hit.
                // Example: target 500000 and timestamp 450000 give 550000 > 500000, so the current
                // buffer position is returned with code 0.
                if (100000L + timestamp > targetTimestamp) {
                    val packPosition = inputPosition + packetBuffer.position
                    return SearchResult(0, C.TIME_UNSET, packPosition)
                }
                // This is the buffer position after reading the timestamp, not the start code
                // offset. The early return above adds inputPosition to it.
                lastPackStart = packetBuffer.position
                lastTimestamp = timestamp
            }
            // Skip the rest of the pack: header, optional system header and PES packets
            val limit = packetBuffer.limit()
            run skipPack@{
                // Each truncated case jumps to the limit, which leaves no bytes and so ends the
                // outer loop after lastPackEnd is recorded.
                if (packetBuffer.bytesLeft() < 10) {
                    packetBuffer.setPosition(limit)
                } else {
                    packetBuffer.skipBytes(9)
                    // Nine bytes are skipped, and the next byte's low three bits give how many
                    // stuffing bytes follow, from 0 to 7.
                    val stuffingLength = packetBuffer.readUnsignedByte() and 7
                    if (packetBuffer.bytesLeft() < stuffingLength) {
                        packetBuffer.setPosition(limit)
                    } else {
                        packetBuffer.skipBytes(stuffingLength)
                        if (packetBuffer.bytesLeft() >= 4) {
                            // A 443 start code marks an optional header whose two-byte length says
                            // how many bytes to skip.
                            if (PsBytes.peekInt(packetBuffer.position, packetBuffer.data) == 443) {
                                packetBuffer.skipBytes(4)
                                val headerLength = packetBuffer.readUnsignedShort()
                                if (packetBuffer.bytesLeft() < headerLength) {
                                    packetBuffer.setPosition(limit)
                                    return@skipPack
                                }
                                packetBuffer.skipBytes(headerLength)
                            }
                            while (packetBuffer.bytesLeft() >= 4) {
                                val startCode = PsBytes.peekInt(packetBuffer.position, packetBuffer.data)
                                // Packets are skipped until the next pack start code 442, the code
                                // 441, or four bytes whose top three are not 00 00 01.
                                if (startCode == 442 || startCode == 441 || startCode ushr 8 != 1) {
                                    break
                                }
                                packetBuffer.skipBytes(4)
                                if (packetBuffer.bytesLeft() < 2) {
                                    packetBuffer.setPosition(limit)
                                    break
                                }
                                val packetLength = packetBuffer.readUnsignedShort()
                                // Each packet's two-byte length is clamped to the limit, so an
                                // overlong length cannot move past the loaded bytes.
                                packetBuffer.setPosition(
                                    Math.min(packetBuffer.limit(), packetBuffer.position + packetLength)
                                )
                            }
                        } else {
                            packetBuffer.setPosition(limit)
                        }
                    }
                }
            }
            lastPackEnd = packetBuffer.position
        }
        // When every timestamp stays below the target, the result is -2 with the last timestamp
        // and the end of the last pack scanned. When no timestamp is seen at all, the result is
        // NONE.
        return if (lastTimestamp != C.TIME_UNSET) {
            SearchResult(-2, lastTimestamp, inputPosition + lastPackEnd)
        } else {
            SearchResult.NONE
        }
    }

    fun putDownloader(id: Int, downloader: b_2) {
        // Kind 16: the map is only touched while holding the lock object in first, so puts,
        // removals, lookups and clear are serialized. A put for an existing id replaces the
        // previous downloader.
        synchronized(first!!) {
            (second as LinkedHashMap<Int, b_2>)[id] = downloader
        }
    }

    fun clearDownloaders() {
        synchronized(first!!) { (second as LinkedHashMap<*, *>).clear() }
    }

    fun contains(id: WorkId?): Boolean {
        val containsKey: Boolean
        synchronized(second!!) {
            // Kind 12: reads the c field of the d_2 in first as a map and checks for the key while
            // holding the lock in second.
            containsKey = ((first as d_2).c as LinkedHashMap<Any?, Any?>).containsKey(id)
        }
        return containsKey
    }

    fun containsDownloader(id: Int): Boolean {
        val containsKey: Boolean
        synchronized(first!!) { containsKey = (second as LinkedHashMap<Int, *>).containsKey(id) }
        return containsKey
    }

    fun encode(message: EventMessage): ByteArray {
        val byteArrayOutputStream = first as ByteArrayOutputStream
        // The two streams are reused by every call, so the buffer is cleared first. toByteArray
        // returns a copy, so the result is not changed by later calls.
        byteArrayOutputStream.reset()
        val dataOutputStream = second as DataOutputStream
        try {
            // Layout: schemeIdUri and value each end in a zero byte, then durationMs and id as
            // 8-byte big-endian longs, then the raw data. writeBytes keeps only the low byte of
            // each char, and a null value writes nothing before its terminator.
            dataOutputStream.writeBytes(message.schemeIdUri)
            dataOutputStream.writeByte(0)
            val value = message.value
            dataOutputStream.writeBytes(value ?: "")
            dataOutputStream.writeByte(0)
            dataOutputStream.writeLong(message.durationMs)
            dataOutputStream.writeLong(message.id)
            dataOutputStream.write(message.messageData)
            dataOutputStream.flush()
            return byteArrayOutputStream.toByteArray()
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
    }

    override fun inject(callbacks: ComponentCallbacks) {
        val rewardProfileFragment = callbacks as RewardProfileFragment
        // Kind for injection: first must be the AppComponent. The fragment gets its factory from
        // the provider and two lazies built from the component's rewardManagerDelegate.
        rewardProfileFragment.factory =
            (first as AppComponent).viewModelFactoryProvider.get()
        val graph = first as AppComponent
        rewardProfileFragment.lazyRewards =
            Lazies.of(
                graph.rewardManagerDelegate
            )
        rewardProfileFragment.lazyProfile =
            Lazies.of(
                graph.rewardManagerDelegate
            )
    }

    fun get(key: PoolKey): Any? {
        val entries = second as HashMap<PoolKey, LinkedEntry>
        // A missing key gets a new entry in the map. For an existing key, the caller's key is not
        // stored, and offer() is called on it.
        var entry = entries[key]
        if (entry == null) {
            entry = LinkedEntry(key)
            entries[key] = entry
        } else {
            key.offer()
        }
        // Move the entry to the head of the list
        val previous = entry.prev
        previous.next = entry.next
        entry.next.prev = previous
        entry.prev = first as LinkedEntry
        entry.next = entry.prev.next
        entry.next.prev = entry
        entry.prev.next = entry
        val values = entry.values as ArrayList<*>?
        val size = values?.size ?: 0
        var obj: Any? = null
        // Values come off the end of the entry's list, so the value most recently put for a key is
        // returned first. An entry with no values returns null but stays linked.
        if (size > 0) {
            obj = (entry.values as ArrayList<*>).removeAt(size - 1)
        }
        return obj
    }

    fun getLongValue(key: String): Long? {
        val query = androidx.room.RoomSQLiteQuery.acquire(
            "SELECT long_value FROM Preference where `key`=?",
            1
        )
        query.bindString(1, key)
        val database: RoomDatabase = first as WorkDatabase_Impl
        // Room's assertNotMainThread throws when this runs on the main thread, before the query
        // starts.
        database.assertNotMainThread()
        val cursor = database.query(
            query,
            null
        )
        return try {
            // Null is returned both when no row matches the key and when the row's long_value is
            // NULL.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                cursor.getLong(0)
            } else null
        } finally {
            // The cursor is closed and the query released in finally, including when a read
            // throws.
            cursor.close()
            query.release()
        }
    }

    fun getString(name: String): String? {
        val packageName = second as String?
        val resources = this.first as Resources
        // getIdentifier returns 0 for a name that does not exist in the stored package, and that
        // is mapped to null instead of calling getString with an invalid id.
        val identifier = resources.getIdentifier(
            name,
            "string",
            packageName
        )
        return if (identifier == 0) null else resources.getString(
            identifier
        )
    }

    fun insertPreference(preference: Preference) {
        // Kind 0: the database and the insert adapter come from the same constructor, so the
        // insert runs inside this database's transaction.
        val database: RoomDatabase = first as WorkDatabase_Impl
        database.assertNotMainThread()
        database.beginTransaction()
        try {
            (second as InsertAdapter).insert(
                preference
            )
            // setTransactionSuccessful() runs only when insert returns normally, and endTransaction()
            // runs in every case.
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    fun onMessageReceived(id: Int, bundle: Bundle) {
        val locale = Locale.US
        val msg = "Analytics listener received message. ID: " + id + ", Extras: " + bundle
        // Level 2 is Log.VERBOSE, so the message is logged only when verbose logging is enabled
        // for that tag.
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v("FirebaseCrashlytics", msg, null)
        }
        val name = bundle.getString("name")
        // A message without a name is dropped. Missing params become an empty Bundle, so routing
        // and onEvent still work.
        if (name == null) {
            return
        }
        var params = bundle.getBundle("params")
        if (params == null) {
            params = Bundle()
        }
        // Params whose _o value is clx go to the listener in first. All others go to the one in
        // second. A null listener skips the event.
        val listener: EventListener? = if ("clx" == params.getString("_o")) {
            first as BreadcrumbListener?
        } else {
            second as EventForwarder?
        }
        listener?.onEvent(
            params,
            name
        )
    }

    fun put(key: PoolKey, obj: Any?) {
        val entries = second as HashMap<PoolKey, LinkedEntry>
        var entry = entries[key]
        // A new key is linked just before the head, at the tail of the list, so a key that get()
        // has never touched is among the first that removeLast reaches.
        if (entry == null) {
            entry = LinkedEntry(key)
            // Link the new entry at the tail of the list
            entry.prev = entry
            val head = first as LinkedEntry
            entry.prev = head.prev
            entry.next = head
            head.prev = entry
            entry.prev.next = entry
            entries[key] = entry
        } else {
            key.offer()
        }
        // The value list is created on the first put for a key. Values are appended, so get() and
        // removeLast return the newest value first.
        if (entry.values == null) {
            entry.values = ArrayList<Any?>()
        }
        (entry.values as ArrayList<Any?>).add(obj)
    }

    fun tokenFor(id: WorkId): androidx.work.impl.StartStopToken {
        val token: androidx.work.impl.StartStopToken
        // Kind 12: the call to the d_2 in first runs while holding the lock object in second, the
        // same lock used by contains and the other token methods.
        synchronized(
            second!!
        ) { token = (first as d_2).u(id) }
        return token
    }

    fun removeTokens(workSpecId: String): List<*> {
        val tokens: List<*>
        synchronized(
            second!!
        ) { tokens = (first as d_2).v(workSpecId) }
        return tokens
    }

    fun removeDownloader(id: Int) {
        // Kind 16: the removal is done while holding the lock in first, matching putDownloader. An
        // absent id leaves the map unchanged.
        synchronized(first!!) {
            val downloader = (second as LinkedHashMap<Int, b_2>).remove(id)
        }
    }

    fun removeLast(): Any? {
        val head = first as LinkedEntry
        // The walk starts at head.prev, the end of the list holding entries that get() has not
        // moved forward, and steps toward the head.
        var last = head.prev
        while (last != head) {
            var obj: Any? = null
            val values = last.values as ArrayList<*>?
            val size = values?.size ?: 0
            // Each entry gives up its newest value first. The first non-null value found ends the
            // walk.
            if (size > 0) {
                obj = (last.values as ArrayList<*>).removeAt(size - 1)
            }
            if (obj != null) {
                return obj
            }
            // The entry has no values left: unlink it and drop its key
            val previous = last.prev
            previous.next = last.next
            last.next.prev = previous
            val key = last.key
            (second as HashMap<PoolKey, LinkedEntry>).remove(key)
            key!!.offer()
            last = last.prev
        }
        // Null means every entry from the tail back to the head held no value.
        return null
    }

    fun removeToken(id: WorkId): androidx.work.impl.StartStopToken {
        val token: androidx.work.impl.StartStopToken
        synchronized(
            second!!
        ) { token = (first as d_2).w(id) }
        return token
    }

    override fun onBitmapLoaded(bitmap: Bitmap?) {
        // The payload is set and the holder attached before complete(), so whatever complete()
        // triggers can already see the bitmap.
        val holder = first as SlotHolder
        holder.payload = bitmap
        val task = second as ImageTask
        task.holder = holder
        task.complete()
    }

    override fun zza_2(): SlotHolder {
        // first must be an ApplicationRef and second an E_2. The result is a kind 19 SlotHolder
        // built from the application and the consent info.
        val application = (first as ApplicationRef).application as Application
        val consentInfo = (second as E_2).zza_2() as com.google.android.gms.internal.consent_sdk.d_2
        return SlotHolder(
            19,
            application,
            consentInfo,
            false
        )
    }

    companion object {
        @JvmStatic
        fun of(vararg strings: String): MultiTypeHolder {
            try {
                // Each input string becomes one chunk in the same order. The holder keeps a copy
                // of the array in first and ChunkOptions built from the chunks in second, with
                // kind 24.
                val chunks = arrayOfNulls<ByteString>(strings.size)
                val buffer = Buffer()
                for (i in strings.indices) {
                    val value = strings[i]
                    val replacements = JsonEscapes.replacements
                    // Write the string as a quoted, escaped JSON literal
                    buffer.writeByte(34)
                    val length = value.length
                    var last = 0
                    // Unchanged runs are copied in bulk, and only characters that need a
                    // replacement break the run. ASCII characters use the replacements table, and
                    // U+2028 and U+2029 become six-character escapes.
                    for (index in 0 until length) {
                        val ch = value[index]
                        var replacement: String?
                        if (ch < '\u0080') {
                            replacement = replacements[ch.code]
                            if (replacement == null) {
                                continue
                            }
                        } else if (ch == '\u2028') {
                            replacement = "\\u2028"
                        } else {
                            if (ch != '\u2029') {
                                continue
                            }
                            replacement = "\\u2029"
                        }
                        if (last < index) {
                            buffer.writeUtf8(value, last, index)
                        }
                        buffer.writeUtf8(replacement)
                        last = index + 1
                    }
                    if (last < length) {
                        buffer.writeUtf8(value, last, length)
                    }
                    buffer.writeByte(34)
                    // Drop the leading quote
                    buffer.readByte()
                    chunks[i] = buffer.readByteString(buffer.size)
                }
                return MultiTypeHolder(
                    24,
                    strings.clone(),
                    ChunkOptions.of(
                        chunks
                    )
                )
            } catch (e: IOException) {
                // Only the in-memory Buffer is used, so an IOException is rethrown as an
                // AssertionError instead of being declared.
                throw AssertionError(e)
            }
        }

        @JvmStatic
        fun categoryFor(holder: MultiTypeHolder): String {
            val builder = StringBuilder("com.google.android.gms.cast.CATEGORY_CAST")
            // Kind 17: first holds the application ID and second the namespace list.
            val applicationId = holder.first as String?
            if (applicationId != null) {
                val upperCase = applicationId.uppercase(Locale.ROOT)
                // The ID is uppercased before the check, so abc passes as ABC. An empty ID fails,
                // because the pattern needs at least one character.
                if (!upperCase.matches(Regex("[A-F0-9]+"))) {
                    throw IllegalArgumentException("Invalid application ID: $applicationId")
                }
                builder.append("/")
                builder.append(upperCase)
            }
            val namespaces = holder.second as List<*>?
            if (namespaces != null) {
                // A non-null but empty list is rejected. Null means no namespace field at all.
                if (namespaces.isEmpty()) {
                    throw IllegalArgumentException("Must specify at least one namespace")
                }
                // Without an ID, the extra slash keeps the namespace field in the same place.
                // Example: ["n"] gives CATEGORY_CAST//n//ALLOW_IPV6.
                if (applicationId == null) {
                    builder.append("/")
                }
                builder.append("/")
                var isFirst = true
                for (item in namespaces) {
                    var namespace = item as String
                    Namespaces.validate(
                        namespace
                    )
                    if (!isFirst) {
                        builder.append(
                            ","
                        )
                    }
                    // Names that pass validate but not plainPattern are escaped. Letters, digits,
                    // underscore, hyphen, dot and colon stay as they are.
                    if (!Namespaces.plainPattern.matcher(namespace).matches()) {
                        // Percent-encode every character outside the allowed set
                        val encoded = StringBuilder(namespace.length)
                        for (ch in namespace) {
                            if (ch in 'A'..'Z' || ch in 'a'..'z' || ch in '0'..'9'
                                || ch == '_' || ch == '-' || ch == '.' || ch == ':'
                            ) {
                                encoded.append(ch)
                            } else {
                                // Every other char becomes a percent sign and four lowercase hex
                                // digits. For example, a space gives %0020.
                                encoded.append(String.format("%%%04x", ch.code))
                            }
                        }
                        namespace = encoded.toString()
                    }
                    builder.append(namespace)
                    isFirst = false
                }
            }
            // The padding keeps the shape the same. Both null gives CATEGORY_CAST////ALLOW_IPV6,
            // and ID AB alone gives CATEGORY_CAST/AB///ALLOW_IPV6.
            if (applicationId == null && namespaces == null) {
                builder.append(
                    "/"
                )
            }
            if (namespaces == null) {
                builder.append(
                    "/"
                )
            }
            builder.append(
                "//ALLOW_IPV6"
            )
            return builder.toString()
        }
    }

    override fun toString(): String {
        when (this.kind) {
            4 -> {
                val builder = StringBuilder("GroupedLinkedMap( ")
                val head = this.first as LinkedEntry
                var current = head.next
                var hadEntries = false
                // Entries are printed from head.next onward, so the ones that get() touched most
                // recently come first, each as key and value count.
                while (current != head) {
                    builder.append('{')
                    builder.append(current.key)
                    builder.append(':')
                    val values = current.values as ArrayList<*>?
                    builder.append(values?.size ?: 0)
                    builder.append("}, ")
                    current = current.next
                    hadEntries = true
                }
                if (hadEntries) {
                    // Removes the trailing comma and space after the last entry. Two entries print
                    // as GroupedLinkedMap( {k1:2}, {k2:0} ), and an empty list prints the prefix
                    // followed by a space and the closing parenthesis.
                    builder.delete(builder.length - 2, builder.length)
                }
                return builder.append(" )").toString()
            }
        }
        // Every kind except 4 uses the default Object text.
        return super.toString()
    }

}
