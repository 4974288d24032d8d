// Stand-in for Firebase Remote Config internals (u7.c_2 = ConfigContainer, u7.f_2 = fetch handler constants, u7.e_2 = fetch type, u7.g_2 = defaults client).
package u7

import L6.PendingTask
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

class c_2(@JvmField val configs: JSONObject?, @JvmField val fetchTime: Date?, @JvmField val abtExperiments: JSONArray?,
          @JvmField val personalization: JSONObject?, @JvmField val templateVersion: Long) {
    class Builder {
        @JvmField var c: JSONObject? = JSONObject()
        @JvmField var d: Date? = Date(0)
        @JvmField var e: JSONArray? = JSONArray()
        @JvmField var f: JSONObject? = JSONObject()
        @JvmField var b: Long = 0
    }

    companion object {
        @JvmStatic fun b() = Builder()
    }
}

object f_2 {
    @JvmField val i = 43200L
}

enum class e_2 {
    BASE, REALTIME;
    fun a() = name
}

/** A cache of one container: the defaults (d = put). */
class g_2 {
    @Volatile var container: c_2? = null
    fun d(value: c_2): PendingTask<c_2> = PendingTask(value.also { container = it })
    fun b(): PendingTask<c_2?> = PendingTask(container)
}
