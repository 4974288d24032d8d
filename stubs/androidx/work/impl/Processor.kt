// Stand-ins for WorkManager's obfuscated Processor (d_2), worker wrapper (I_2) and execution listener (b_2).
package androidx.work.impl

class d_2 {
    @JvmField val k = Any()
    @JvmField val j = ArrayList<b_2>()

    fun d(workSpecId: String): Any? = null

    fun b(workSpecId: String): Any? = null

    fun i(token: StartStopToken, options: work.WorkOptions): Boolean = false

    companion object {
        @JvmField val l = "Processor"
    }
}


class I_2(@JvmField val a_4: Any?)

interface b_2 {
    fun e(workId: Any?, needsReschedule: Boolean)
}
