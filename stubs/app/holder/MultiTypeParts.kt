// Stand-ins for MultiTypeHolder's library roles in its package: a consent/Glide slot holder, WorkManager's preference and id types and insert adapter, StartStopTokens, and obfuscated or renamed members of real classes (WindowInsetsCompat, RoomDatabase, ParsableByteArray, TimestampAdjuster, Okio Buffer).
@file:Suppress("DEPRECATION")
package app.holder

import androidx.core.view.WindowInsetsCompat
import androidx.room.RoomDatabase
import androidx.work.impl.StartStopToken
import com.google.android.exoplayer2.util.ParsableByteArray
import com.google.android.exoplayer2.util.TimestampAdjuster
import com.limurse.iap.d_2
import okio.Buffer

class SlotHolder(@JvmField val kind: Int, @JvmField val a: Any?, @JvmField val b: Any?, @JvmField val c: Boolean) {
    @JvmField var payload: Any? = null
}

typealias WorkId = androidx.work.impl.model.WorkGenerationalId

typealias Preference = androidx.work.impl.model.Preference

typealias InsertAdapter = EntityAdapter

fun EntityAdapter.insert(entity: Any?) {}

val d_2.c: Any get() = LinkedHashMap<Any?, Any?>()
fun d_2.u(id: WorkId) = StartStopToken(id)
fun d_2.v(workSpecId: String): List<StartStopToken> = emptyList()
fun d_2.w(id: WorkId) = StartStopToken(id)

val WindowInsetsCompat.a: WindowInsetsCompat get() = this
fun WindowInsetsCompat.m() = isConsumed
fun WindowInsetsCompat.a() = systemWindowInsetBottom
fun WindowInsetsCompat.b() = systemWindowInsetLeft
fun WindowInsetsCompat.c() = systemWindowInsetRight
fun WindowInsetsCompat.d() = systemWindowInsetTop
fun WindowInsetsCompat.f(left: Int, top: Int, right: Int, bottom: Int) = replaceSystemWindowInsets(left, top, right, bottom)

fun RoomDatabase.c() = beginTransaction()
fun RoomDatabase.r() = setTransactionSuccessful()
fun RoomDatabase.k() = endTransaction()

val ParsableByteArray.limit get() = limit()
fun ParsableByteArray.skip(count: Int) = skipBytes(count)
fun ParsableByteArray.wrap(size: Int, bytes: ByteArray) = reset(bytes, size)

fun TimestampAdjuster.adjust(timestamp: Long) = adjustTsTimestamp(timestamp)

fun Buffer.writeUtf8Range(begin: Int, end: Int, text: String) = writeUtf8(text, begin, end)
fun Buffer.readChunk(byteCount: Long) = readByteString(byteCount)
