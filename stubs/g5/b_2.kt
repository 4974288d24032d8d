// Stand-in for the Cast SDK's obfuscated CastContext (g5.b_2) and its session types; Cast is not served: no session
package g5

import android.content.Context

class b_2 {
    class RemoteClient { @JvmField var X = 0.0; fun j() = false; fun g() {}; fun b(kind: Int, call: Any?) {} }
    class Session { @JvmField var i: RemoteClient? = null }
    class Sessions { fun c(): Session? = null }
    fun b() = Sessions()
    companion object { @JvmStatic fun d(context: Context) = b_2() }
}
