/*
 * Keeps two untyped slots whose roles are fixed by an integer kind chosen in each constructor, and
 * each method casts the slots to the types that kind put there. The kinds cover recycler item
 * records, keyed lock bookkeeping, caption track output, a named command table, a lazily frozen
 * map, a string builder for toString, a cross-process file lock and several callback adapters. A
 * method called on a holder of a different kind fails with a ClassCastException. Only toString and
 * zza_2 branch on kind themselves. Shared state is limited to the two slots, and asMap and release
 * synchronize on the holder.
 */
package app.holder

import adreward.RewardSession
import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.widget.EditText
import androidx.lifecycle.Y
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.work.impl.WorkDatabase_Impl
import bitmap.DecodeListener
import bitmap.MarkableStream
import captions.CaptionUtil
import cast.CastSession
import castclient.CastServiceClient
import castclient.CastServiceProxy
import castmessages.MessageCallback
import collections.ArraySentinels
import collections.ItemMap
import collections.LongItemArray
import com.adsource.lib.AdEventListener
import com.code.app.view.main.reward.GrantRewardJob
import com.code.app.view.main.reward.RewardHelper
import com.code.data.datastore.ContentRepository
import com.code.data.datastore.FetchContentCall
import com.code.data.scrapper.ContentParser
import com.code.domain.app.model.ContentSelector
import com.code.domain.logic.utils.RxHelper
import com.google.android.exoplayer2.P_2
import com.google.android.exoplayer2.Q_2
import com.google.android.gms.common.api.internal.n_2
import com.google.android.gms.common.internal.H
import com.google.android.gms.internal.cast.zza
import com.google.android.gms.internal.consent_sdk.E_2
import com.google.android.gms.internal.measurement.j1_2
import com.google.android.gms.internal.measurement.k1_2
import com.google.android.gms.internal.measurement.o_2
import com.google.android.gms.internal.measurement.p0_2
import com.google.android.gms.internal.measurement.p_2
import com.google.android.gms.internal.measurement.q1_2
import com.google.android.gms.internal.measurement.t_2
import com.google.android.gms.internal.measurement.w_2
import com.google.android.gms.internal.play_billing.C_2
import consent.ConsentModule
import crash.ReportSender
import crash.ReportTask
import decoder.DecodeCounters
import dispatch.DispatchRunnable
import app.device.MediaManager as EvalContext
import events.EventSink
import extractor.OutputSink
import extractor.TrackSink
import helpers.Support
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.z_2
import listeners.ChangeListener
import locks.KeyLock
import locks.KeyLockPool
import logtree.LogTree
import parsing.ArgChecks
import com.google.android.exoplayer2.util.ParsableByteArray
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import recycler.ItemHolder
import recycler.ItemInfo
import recycler.ItemRecord
import registry.ListenerRegistry
import io.reactivex.rxjava3.functions.Function
import settings.AppSettings
import tasks.PendingTaskImpl
import tasks.SuccessHandler
import tasks.TaskSource
import textspan.SpanEditableFactory
import textspan.SpanTextWatcher
import tracks.TrackIds
import util.CatchingStream
import util.NullChecks
import values.ValueProvider
import video.FrameSize
import video.VideoEventRunnable

/**
 * Holds two values whose meaning depends on [kind].
 */
class TaggedHolder : DecodeListener, ValueProvider, SuccessHandler, Function<Any?, Any?>,
    com.google.android.gms.internal.consent_sdk.F_2, AdEventListener, n_2<Any?, Any?>, EventSink {
    /**
     * Fixed at construction and never changed; it decides which methods may be called, and
     * toString and zza_2 switch on it directly.
     */
    @JvmField
    val kind: Int
    /**
     * Mutable because some kinds reassign a slot after construction, such as asMap caching its
     * snapshot here in secondary and onAdEvent clearing the session.
     */
    @JvmField
    var primary: Any? = null
    @JvmField
    var secondary: Any? = null

    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Same result as the three-argument constructor, but takes secondary before primary; the
     * Boolean only separates the signatures and is never read.
     */
    constructor(kind: Int, secondary: Any?, primary: Any?, swapped: Boolean) {
        this.kind = kind
        this.secondary = secondary
        this.primary = primary
    }

    /**
     * Both slots stay null, so only methods that tolerate null slots are usable with this kind.
     */
    constructor(kind: Int, unused: Boolean) {
        this.kind = kind
    }

    /**
     * Kind 25 serves n(): primary is the session whose connection state is checked, and secondary
     * is the namespace written into each outgoing parcel.
     */
    constructor(session: CastSession, namespace: String, callback: MessageCallback?) {
        this.kind = 25
        this.primary = session
        this.secondary = namespace
    }

    constructor(unused: Int, name: String?, location: String, value: String?) {
        this.kind = 28
        this.primary = location
        this.secondary = value
    }

    /**
     * Kind 20 pairs with add() and toString(): the owner's simple class name heads the string, and
     * the list collects the name=value entries in insertion order.
     */
    constructor(owner: Any?) {
        this.kind = 20
        this.secondary = owner
        this.primary = ArrayList<String>()
    }

    /**
     * Kind 7 registers a ChangeListener built around this holder on the registry's source during
     * construction, so callbacks may arrive as soon as that call returns; the set starts empty.
     */
    constructor(registry: ListenerRegistry, handler: ChangeHandler) {
        this.kind = 7
        this.secondary = handler
        val listener = ChangeListener(this, 0)
        (registry.source as p0_2).a(listener)
        this.primary = HashSet<Any?>()
    }

    /**
     * Kind 0 serves getDependentWorkIds, which queries the database held in primary.
     */
    constructor(database: WorkDatabase_Impl) {
        this.kind = 0
        this.primary = database
        this.secondary = EntityAdapter(database, 0)
    }

    constructor(context: Context) {
        this.kind = 9
        this.primary = context
        this.secondary = null
    }

    /**
     * Kind 12: the output array has the same length as formats and is filled index by index in
     * createTracks. If consume runs first, it receives an array of nulls.
     */
    constructor(formats: List<*>) {
        this.kind = 12
        this.primary = formats
        this.secondary = arrayOfNulls<TrackSink>(formats.size)
    }

    /**
     * Kind 24 serves onAdEvent: primary is the reward name and secondary is the session, which may
     * be null from the start.
     */
    constructor(adSourceName: String, session: RewardSession?) {
        this.kind = 24
        this.primary = adSourceName
        this.secondary = session
    }

    /**
     * Kinds not handled below get an empty HashMap as primary and a null secondary.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            // Kind 3 serves addPostInfo, takeInfo, removeHolder and clearDisappearedFlag: the map
            // holds a record per holder, and the long-keyed array holds old holders.
            3 -> {
                this.primary = ItemMap(0)
                this.secondary = LongItemArray()
            }
            // Kind 6 serves release(): the map goes from key to KeyLock, and unused locks go back
            // to the pool for reuse.
            6 -> {
                this.primary = HashMap<Any?, Any?>()
                this.secondary = KeyLockPool(0)
            }
            14 -> {
                this.primary = AtomicInteger()
                this.secondary = AtomicInteger()
            }
            16 -> {
                this.primary = Rect()
                this.secondary = Rect()
            }
            // Kind 22 serves evaluate(): secondary is the fallback for names missing from the
            // table, and each group below maps its command names to its own handler. If a name
            // were in two groups, the later register call would win.
            22 -> {
                this.primary = HashMap<Any?, Any?>()
                this.secondary = t_2(6)
                val bitwise = t_2(0)
                val bitwiseOps = bitwise.a
                bitwiseOps.add(w_2.BITWISE_AND)
                bitwiseOps.add(w_2.BITWISE_LEFT_SHIFT)
                bitwiseOps.add(w_2.BITWISE_NOT)
                bitwiseOps.add(w_2.BITWISE_OR)
                bitwiseOps.add(w_2.BITWISE_RIGHT_SHIFT)
                bitwiseOps.add(w_2.BITWISE_UNSIGNED_RIGHT_SHIFT)
                bitwiseOps.add(w_2.BITWISE_XOR)
                // register reads the group's list once, so every add must come before this call;
                // commands added later would not be in the table.
                register(bitwise)
                val comparison = t_2(1)
                val comparisonOps = comparison.a
                comparisonOps.add(w_2.EQUALS)
                comparisonOps.add(w_2.GREATER_THAN)
                comparisonOps.add(w_2.GREATER_THAN_EQUALS)
                comparisonOps.add(w_2.IDENTITY_EQUALS)
                comparisonOps.add(w_2.IDENTITY_NOT_EQUALS)
                comparisonOps.add(w_2.LESS_THAN)
                comparisonOps.add(w_2.LESS_THAN_EQUALS)
                comparisonOps.add(w_2.NOT_EQUALS)
                register(comparison)
                val control = t_2(2)
                val controlOps = control.a
                controlOps.add(w_2.APPLY)
                controlOps.add(w_2.BLOCK)
                controlOps.add(w_2.BREAK)
                controlOps.add(w_2.CASE)
                controlOps.add(w_2.DEFAULT)
                controlOps.add(w_2.CONTINUE)
                controlOps.add(w_2.DEFINE_FUNCTION)
                controlOps.add(w_2.FN)
                controlOps.add(w_2.IF)
                controlOps.add(w_2.QUOTE)
                controlOps.add(w_2.RETURN)
                controlOps.add(w_2.SWITCH)
                controlOps.add(w_2.TERNARY)
                register(control)
                val logical = t_2(3)
                val logicalOps = logical.a
                logicalOps.add(w_2.AND)
                logicalOps.add(w_2.NOT)
                logicalOps.add(w_2.OR)
                register(logical)
                val loops = t_2(4)
                val loopOps = loops.a
                loopOps.add(w_2.FOR_IN)
                loopOps.add(w_2.FOR_IN_CONST)
                loopOps.add(w_2.FOR_IN_LET)
                loopOps.add(w_2.FOR_LET)
                loopOps.add(w_2.FOR_OF)
                loopOps.add(w_2.FOR_OF_CONST)
                loopOps.add(w_2.FOR_OF_LET)
                loopOps.add(w_2.WHILE)
                register(loops)
                val math = t_2(5)
                val mathOps = math.a
                mathOps.add(w_2.ADD)
                mathOps.add(w_2.DIVIDE)
                mathOps.add(w_2.MODULUS)
                mathOps.add(w_2.MULTIPLY)
                mathOps.add(w_2.NEGATE)
                mathOps.add(w_2.POST_DECREMENT)
                mathOps.add(w_2.POST_INCREMENT)
                mathOps.add(w_2.PRE_DECREMENT)
                mathOps.add(w_2.PRE_INCREMENT)
                mathOps.add(w_2.SUBTRACT)
                register(math)
                val misc = t_2(7)
                val miscOps = misc.a
                miscOps.add(w_2.ASSIGN)
                miscOps.add(w_2.CONST)
                miscOps.add(w_2.CREATE_ARRAY)
                miscOps.add(w_2.CREATE_OBJECT)
                miscOps.add(w_2.EXPRESSION_LIST)
                miscOps.add(w_2.GET)
                miscOps.add(w_2.GET_INDEX)
                miscOps.add(w_2.GET_PROPERTY)
                miscOps.add(w_2.NULL)
                miscOps.add(w_2.SET_PROPERTY)
                miscOps.add(w_2.TYPEOF)
                miscOps.add(w_2.UNDEFINED)
                miscOps.add(w_2.VAR)
                register(misc)
            }
            else -> this.primary = HashMap<Any?, Any?>()
        }
    }

    /**
     * Kind 1 attaches the watcher to the field and makes the field build its editables through one
     * factory shared by the whole process.
     */
    constructor(editText: EditText) {
        this.kind = 1
        this.primary = editText
        val watcher = SpanTextWatcher(editText)
        this.secondary = watcher
        editText.addTextChangedListener(watcher)
        // The outer check skips the lock once the factory exists. The inner check under LOCK lets
        // only one of two racing threads create and store the instance.
        if (SpanEditableFactory.instance == null) {
            val lock: Any = SpanEditableFactory.LOCK
            synchronized(lock) {
                if (SpanEditableFactory.instance == null) {
                    val factory = SpanEditableFactory()
                    try {
                        // Looks the class up without initializing it. If the lookup throws,
                        // watcherClass stays unset, but the factory is still created and stored.
                        SpanEditableFactory.watcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher", false,
                            SpanEditableFactory::class.java.classLoader
                        )
                    } catch (e: Throwable) {
                        // the watcher class is optional
                    }
                    SpanEditableFactory.instance = factory
                }
            }
        }
        editText.setEditableFactory(SpanEditableFactory.instance)
    }

    /**
     * Kind 13 serves then(): the executor in primary is passed to the report manager, and the task
     * in secondary supplies the controller.
     */
    constructor(task: ReportTask, executor: ExecutorService, name: String?) {
        this.kind = 13
        this.secondary = task
        this.primary = executor
    }

    /**
     * Raises markLimit to the buffer's current length while holding the stream's monitor, so the
     * change does not interleave with other code that synchronizes on the same stream.
     */
    override fun onBoundsDecoded() {
        val stream = this.primary as MarkableStream
        synchronized(stream) {
            stream.markLimit = stream.buffer.size
        }
    }

    /**
     * The input must be a Pair of selector and parser. The fetch runs on the repository's
     * scheduler, and parsing happens in the map step.
     */
    override fun apply(input: Any?): Any? {
        // Any other input type fails here with a ClassCastException. Primary must be the
        // repository and secondary the key string, as set by the constructor that built this
        // holder.
        val pair = input as Pair<*, *>
        val selector = pair.component1() as ContentSelector
        val parser = pair.component2() as ContentParser
        val repository = this.primary as ContentRepository
        val key = this.secondary as String
        // subscribeOn puts the fetch callable on the repository's scheduler; the map step then
        // gets the fetched result together with the same selector, key and parser.
        return RxHelper.fromCallable(FetchContentCall(repository, key, selector))
            .subscribeOn(repository.scheduler).map(ContentParseStep(repository, selector, key, parser))
    }

    /**
     * Kotlin's toString on a null value yields "null", so a null value is still recorded; for
     * example, add(3, "count") appends "count=3".
     */
    fun add(value: Any?, name: String) {
        val entry = Support.concat(name, "=", value.toString())
        (this.primary as ArrayList<String>).add(entry)
    }

    /**
     * Bit 8 marks that post info is present. An existing record for the holder is reused;
     * otherwise a record comes from the pool and is put in the map.
     */
    fun addPostInfo(holder: ItemHolder, info: ItemInfo) {
        val records = this.primary as ItemMap
        var record = records.get(holder) as ItemRecord?
        if (record == null) {
            record = ItemRecord.obtain()
            records.put(holder, record)
        }
        record.postInfo = info
        record.flags = record.flags or 8
    }

    fun consume(presentationTimeUs: Long, data: ParsableByteArray) {
        // Nine bytes are two 4-byte ints plus one byte. Shorter payloads are skipped without
        // reading, and longer ones leave the read position just past those nine bytes.
        if (data.bytesLeft() < 9) {
            return
        }
        val startCode = data.readInt()
        val identifier = data.readInt()
        val typeCode = data.readUnsignedByte()
        // 0x1B2 user data start code followed by the "GA94" identifier
        if (startCode == 434 && identifier == 1195456820 && typeCode == 3) {
            // The caption data is written to the outputs that createTracks stored, in the same
            // order as the formats.
            CaptionUtil.consumeCcData(presentationTimeUs, data, this.secondary as Array<TrackSink?>)
        }
    }

    /**
     * Makes one track per stored format, passing track type 3. A format whose MIME type is neither
     * CEA-608 nor CEA-708 makes checkArgument fail with that message.
     */
    fun createTracks(output: OutputSink, idGenerator: TrackIds) {
        var i = 0
        while (true) {
            val outputs = this.secondary as Array<TrackSink?>
            if (i >= outputs.size) {
                return
            }
            // A fresh id per track; checkInitialized comes before each read of trackId and
            // formatId.
            idGenerator.generateNewId()
            idGenerator.checkInitialized()
            val track = output.track(idGenerator.trackId, 3)
            val format = (this.primary as List<*>)[i] as Q_2
            val mimeType = format.N
            val valid = "application/cea-608" == mimeType || "application/cea-708" == mimeType
            ArgChecks.checkArgument("Invalid closed caption MIME type provided: " + mimeType, valid)
            val builder = P_2()
            idGenerator.checkInitialized()
            builder.a = idGenerator.formatId
            builder.k = mimeType
            builder.d = format.e
            builder.c = format.d
            builder.C = format.f0
            builder.m = format.P
            Support.outputFormat(builder, track)
            // Storing the track at the format's index is what lets consume write each caption
            // channel to its matching track.
            outputs[i] = track
            i++
        }
    }

    fun onDisabled(counters: DecodeCounters) {
        // publishes the latest counter values before handing them over
        synchronized(counters) {}
        // With no handler nothing is posted and the counters are dropped; the same null check is
        // in onFrameSizeChanged.
        val handler = this.primary as Handler?
        if (handler != null) {
            handler.post(VideoEventRunnable(this, counters, 0))
        }
    }

    /**
     * Returns the work spec ids whose dependency row names id as prerequisite, or an empty list
     * when none match. The cursor is closed and the query released in the finally block, even if
     * reading a row throws.
     */
    fun getDependentWorkIds(id: String): ArrayList<String?> {
        val query = RoomSQLiteQuery.acquire("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", 1)
        query.bindString(1, id)
        val database: RoomDatabase = this.primary as WorkDatabase_Impl
        // Room's assertNotMainThread stops the query from running on the main thread unless the
        // database allows that.
        database.assertNotMainThread()
        val cursor = database.query(query, null)
        val list: ArrayList<String?>
        try {
            // The list's starting capacity is set to the row count, so it does not grow while rows
            // are added.
            list = ArrayList(cursor.count)
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0))
            }
        } finally {
            cursor.close()
            query.release()
        }
        return list
    }

    /**
     * The first call copies primary into an unmodifiable map and caches it in secondary; changes
     * to primary after that are not reflected. Synchronizing stops two first calls from each
     * making a snapshot.
     */
    @Synchronized
    fun asMap(): Map<*, *> {
        if (this.secondary == null) {
            this.secondary = Collections.unmodifiableMap(HashMap(this.primary as HashMap<Any?, Any?>))
        }
        return this.secondary as Map<*, *>
    }

    /**
     * Returns the info for flag 4 (pre) or 8 (post) and clears that bit. Example: flags 12, take
     * 8, leaves 4 and the record stays. Then take 4 leaves 0, so the record is removed and pooled.
     * An unset bit returns null before the flag is validated.
     */
    fun takeInfo(holder: ItemHolder, flag: Int): ItemInfo? {
        val records = this.primary as ItemMap
        val index = records.indexOfKey(holder)
        if (index < 0) {
            return null
        }
        val record = records.valueAt(index) as ItemRecord?
        if (record != null) {
            val flags = record.flags
            if ((flags and flag) != 0) {
                record.flags = flags and flag.inv()
                val remaining = record.flags
                val info: ItemInfo?
                if (flag == 4) {
                    info = record.preInfo
                } else {
                    if (flag != 8) {
                        throw IllegalArgumentException("Must provide flag PRE or POST")
                    }
                    info = record.postInfo
                }
                // 0xc is bits 4 and 8. Once neither pre nor post info is pending, the record is
                // reset and recycled, and other bits such as 1 do not keep it alive.
                if ((remaining and 0xc) == 0) {
                    records.removeAt(index)
                    record.flags = 0
                    record.preInfo = null
                    record.postInfo = null
                    ItemRecord.pool.release(record)
                }
                return info
            }
        }
        return null
    }

    /**
     * Each call undoes one acquisition. Example: interestedThreads 2 becomes 1 and the entry
     * stays; 1 becomes 0 and the entry is removed and pooled. A missing key fails checkNotNull,
     * and a count below 1 throws.
     */
    fun release(key: String) {
        val keyLock: KeyLock
        synchronized(this) {
            val found = (this.primary as HashMap<String, Any?>)[key]
            NullChecks.checkNotNull(found, "Argument must not be null")
            keyLock = found as KeyLock
            val holders = keyLock.interestedThreads
            if (holders < 1) {
                throw IllegalStateException(
                    "Cannot release a lock that is not held, safeKey: " + key
                            + ", interestedThreads: " + keyLock.interestedThreads
                )
            }
            keyLock.interestedThreads = holders - 1
            if (keyLock.interestedThreads == 0) {
                val removed = (this.primary as HashMap<String, Any?>).remove(key) as KeyLock
                if (removed != keyLock) {
                    throw IllegalStateException(
                        "Removed the wrong lock, expected to remove: " + keyLock
                                + ", but actually removed: " + removed + ", safeKey: " + key
                    )
                }
                (this.secondary as KeyLockPool).offer(removed)
            }
        }
        // The unlock runs after the holder's monitor is released, so the map lock is not held
        // during it. The KeyLock was captured first, so this works even after it went back to the
        // pool.
        keyLock.lock.unlock()
    }

    /**
     * Kind 29: drops the lock from acquireFileLock and then closes its channel. An IOException is
     * logged and not rethrown.
     */
    fun releaseLock() {
        try {
            (this.secondary as FileLock).release()
            (this.primary as FileChannel).close()
        } catch (e: IOException) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e)
        }
    }

    /**
     * Clears only bit 1 and leaves the pre and post bits; a holder with no record is ignored.
     */
    fun clearDisappearedFlag(holder: ItemHolder) {
        val record = (this.primary as ItemMap).get(holder) as ItemRecord?
        if (record == null) {
            return
        }
        record.flags = record.flags and 1.inv()
    }

    /**
     * Sends two calls on the service, codes 12 and then 11, each in a fresh parcel carrying only
     * the namespace from secondary. Then it completes the task source with a null result.
     */
    override fun n(client: Any?, result: TaskSource) {
        val gmsClient: com.google.android.gms.common.internal.g_2 = client as CastServiceClient
        val source = result as TaskSource
        H.k("Not active connection", (this.primary as CastSession).connectionState != 1)
        val service: zza = gmsClient.service as CastServiceProxy
        val namespace = this.secondary as String
        val parcel = service.zza()
        parcel.writeString(namespace)
        service.zzd(12, parcel)
        val service2: zza = gmsClient.service as CastServiceProxy
        val parcel2 = service2.zza()
        parcel2.writeString(namespace)
        service2.zzd(11, parcel2)
        source.setResult(null)
    }

    /**
     * Event 2 grants a reward. The amount is value parsed as an integer, and 1 if it is null or
     * not numeric: "5" gives 5, "abc" gives 1. Events -1 and 1 drop the session, so a later event
     * 2 does nothing.
     */
    override fun onAdEvent(event: Int, value: Any?) {
        if (event == 2) {
            val session = this.secondary as RewardSession?
            if (session != null) {
                val amount: Int = value?.toString()?.toIntOrNull() ?: 1
                val rewardedName = this.primary as String
                LogTree.debug(arrayOfNulls<Any>(0))
                val pending = session.pending as AtomicBoolean
                val helper = session.rewardHelper as RewardHelper
                val host = session.host as androidx.fragment.app.FragmentActivity
                // Testing and clearing pending under its own monitor means that when two events
                // race, at most one reward job starts each time pending is set.
                synchronized(pending) {
                    if (pending.get()) {
                        pending.set(false)
                        z_2.w(Y.e(host), null, 0, GrantRewardJob(host, helper, rewardedName, amount, null), 3)
                    }
                }
            }
        }
        if (event == -1 || event == 1) {
            this.secondary = null
        }
    }

    /**
     * Scans the old-holder array from the end and marks only the last slot holding this holder as
     * DELETED, setting garbage so the array can compact later. Then it resets and pools the
     * holder's record, if there is one.
     */
    fun removeHolder(holder: ItemHolder) {
        val oldHolders = this.secondary as LongItemArray
        var i = oldHolders.size() - 1
        while (i >= 0) {
            if (holder !== oldHolders.valueAt(i)) {
                i--
                continue
            }
            val values = oldHolders.values
            val current = values[i]
            val deleted = ArraySentinels.DELETED
            // A slot that already holds the sentinel is left alone, so garbage is set only when a
            // slot actually changes.
            if (current !== deleted) {
                values[i] = deleted
                oldHolders.garbage = true
            }
            break
        }
        val record = (this.primary as ItemMap).remove(holder) as ItemRecord?
        if (record != null) {
            record.flags = 0
            record.preInfo = null
            record.postInfo = null
            ItemRecord.pool.release(record)
        }
    }

    /**
     * Posts the size to the handler's thread as dispatch code 2; with no handler the event is
     * dropped.
     */
    fun onFrameSizeChanged(size: FrameSize) {
        val handler = this.primary as Handler?
        if (handler != null) {
            handler.post(DispatchRunnable(2, this, size))
        }
    }

    /**
     * With settings present, the task combines two pieces of work: sending pending reports through
     * the controller and sending reports on the executor held in primary. With null settings, it
     * only logs a warning and sends nothing.
     */
    override fun then(settings: Any?): PendingTaskImpl {
        val task: PendingTaskImpl
        if (settings as AppSettings? == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null)
            task = C_2.r(null)
        } else {
            val reportTask = this.secondary as ReportTask
            task = C_2.N(
                Arrays.asList(
                    ReportSender.sendPending(reportTask.controller),
                    reportTask.controller.reportManager.sendReports(this.primary as ExecutorService, null)
                ) as List<*>
            )
        }
        return task
    }

    /**
     * Only operands of type p_2 are dispatched, by name, to the handler that register stored for
     * that name, or to the fallback in secondary. Any other operand is returned unchanged.
     */
    fun evaluate(context: EvalContext, operand: o_2): o_2 {
        com.bumptech.glide.d_2.u(context)
        if (operand is p_2) {
            val args = operand.c
            val handlers = this.primary as HashMap<String, Any?>
            val name = operand.b
            return (if (handlers.containsKey(name)) handlers[name] as t_2 else this.secondary as t_2)
                .a(name, context, args)
        }
        return operand
    }

    /**
     * Maps every command's name string to the given handler, replacing any handler stored earlier
     * under the same name.
     */
    fun register(handler: t_2) {
        for (command in handler.a as ArrayList<w_2>) {
            val name = command.a().toString()
            (this.primary as HashMap<String, Any?>).put(name, handler)
        }
    }

    /**
     * For kind 20 the entries are joined with ", " after the owner's simple class name, for
     * example "Owner{a=1, b=2}". A null owner makes the !! throw, and other kinds use the default
     * text.
     */
    override fun toString(): String {
        when (kind) {
            20 -> {
                val builder = StringBuilder(100)
                builder.append(this.secondary!!.javaClass.simpleName)
                builder.append('{')
                val entries = this.primary as ArrayList<String>
                val size = entries.size
                for (i in 0 until size) {
                    builder.append(entries[i])
                    if (i < size - 1) {
                        builder.append(", ")
                    }
                }
                return builder.append('}').toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * If the wrapped stream caught an exception while decoding, the decoded bitmap goes back to
     * the pool before the exception is rethrown, so it is not lost. Otherwise nothing happens.
     */
    override fun onDecoded(pool: BitmapPool, bitmap: Bitmap?) {
        val exception = (this.secondary as CatchingStream).exception
        if (exception != null) {
            if (bitmap != null) {
                pool.put(bitmap)
            }
            throw exception
        }
    }

    /**
     * Kind 21 builds the consent object from the two providers. Every other kind looks up the
     * string for key in primary's content provider through a process-wide cache guarded by the
     * class lock.
     */
    override fun zza_2(): Any? {
        when (kind) {
            21 -> {
                val info = (this.primary as E_2).zza_2() as com.google.android.gms.internal.consent_sdk.l_2
                val handler: Handler = com.google.android.gms.internal.consent_sdk.r_2.a
                com.google.android.gms.internal.consent_sdk.s_2.c(handler)
                val helper: com.google.android.gms.internal.consent_sdk.b_2 = (this.secondary as ConsentModule).provide()
                return com.google.android.gms.internal.consent_sdk.k_2(info, handler, helper)
            }
            else -> {
                val gservices = this.primary as q1_2
                val key = this.secondary as String
                val contentResolver: ContentResolver = (gservices.c as Context).contentResolver
                val uri: Uri = k1_2.a
                var result: String? = null
                val version: Any?
                synchronized(k1_2::class.java) {
                    val cache = k1_2.e
                    // On first use the cache is created and a content observer is registered.
                    // Later, if flag d was set, all caches are cleared before this lookup.
                    if (cache == null) {
                        k1_2.d.set(false)
                        k1_2.e = HashMap(16, 1.0f)
                        // A fresh object acts as a version token: each reset replaces it, so
                        // tokens taken before and after a reset differ by identity.
                        k1_2.j = Any()
                        contentResolver.registerContentObserver(k1_2.a, true, j1_2(0, null))
                    } else if (k1_2.d.getAndSet(false)) {
                        k1_2.e.clear()
                        k1_2.f.clear()
                        k1_2.g.clear()
                        k1_2.h.clear()
                        k1_2.i.clear()
                        k1_2.j = Any()
                    }
                    // The token is read under the lock and then passed with the result to k1_2.a
                    // after the query.
                    version = k1_2.j
                    if (k1_2.e.containsKey(key)) {
                        val cached = k1_2.e[key] as String?
                        if (cached != null) {
                            result = cached
                        }
                        // A key cached with a null value also returns null here, without querying
                        // the provider again.
                        return result
                    }
                    val prefixCount = k1_2.k.size
                }
                // The query runs outside the class lock, so other lookups are not blocked while it
                // runs. A null cursor returns null and caches nothing.
                val cursor = contentResolver.query(k1_2.a, null, null, arrayOf(key), null)
                if (cursor != null) {
                    var value: String?
                    try {
                        if (!cursor.moveToFirst()) {
                            k1_2.a(key, null, version)
                            return result
                        }
                        value = cursor.getString(1)
                    } finally {
                        cursor.close()
                    }
                    if (value != null && value.equals(null)) {
                        value = null
                    }
                    k1_2.a(key, value, version)
                    if (value != null) {
                        result = value
                    }
                }
                return result
            }
        }
    }

    companion object {
        @JvmStatic
        fun acquireFileLock(context: Context): TaggedHolder? {
            var channel: FileChannel? = null
            var lock: FileLock? = null
            val failure: Throwable
            try {
                val file = File(context.filesDir, "generatefid.lock")
                channel = RandomAccessFile(file, "rw").channel
                lock = channel.lock()
                return TaggedHolder(29, channel, lock)
            } catch (e: Throwable) {
                // Only IOException, Error and OverlappingFileLockException are logged and turned
                // into a null result; any other throwable propagates. Overlapping means this
                // process already holds a lock on that file.
                if (e !is IOException && e !is Error && e !is OverlappingFileLockException) {
                    throw e
                }
                failure = e
            }
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", failure)
            if (lock != null) {
                // Errors while cleaning up are swallowed, so a failed acquisition still ends with
                // the null return.
                try {
                    lock.release()
                } catch (e: IOException) {
                }
            }
            if (channel != null) {
                try {
                    channel.close()
                } catch (e: IOException) {
                }
            }
            return null
        }
    }
}
