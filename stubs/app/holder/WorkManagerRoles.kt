// Stand-ins for MultiTypeHolder's library roles in its package: a consent/Glide slot holder, WorkManager's preference and id types and insert adapter and StartStopTokens.
package app.holder

import androidx.work.impl.StartStopToken
import com.limurse.iap.d_2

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
