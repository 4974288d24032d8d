// Stand-ins for ads-SDK internals that TwitchSessionHandler names (OM SDK session, JS engine, tink MAC parameters).
package com.google.android.gms.internal.ads

import android.view.View
import android.webkit.WebView
import java.lang.ref.WeakReference
import org.json.JSONObject

interface fd {
    fun zza(result: Any?)
}

class oe
class ng
class Sp
class c7_2
class Xi(val owner: Any?, val kind: Int)
class sh(val set: Set<*>?)
class Px(val keySize: Int, val tagSize: Int, val variant: Ox, val hashType: Nx)

class Ox {
    companion object {
        @JvmField
        val e = Ox()
    }
}

class Nx {
    companion object {
        @JvmField val b = Nx()
        @JvmField val c = Nx()
        @JvmField val d = Nx()
        @JvmField val e = Nx()
        @JvmField val f = Nx()
    }
}

class Ma_2 {
    @JvmField
    var c = false

    companion object {
        @JvmField
        val O = Ma_2()
    }
}

interface C9_2 {
    fun q(name: String, message: JSONObject)
}

interface M9_2 : C9_2

interface dd {
    fun b(t: Throwable)
}

interface J9_2 {
    fun t()
}

interface P9_2 {
    fun zzb_3(args: Any?): Any?
}

class T9_2(val request: Any?, val lib: J9_2, val callback: dd)

class Q8_2 {
    /**
     * Drops the call without running or registering it.
     */
    fun b(id: String, call: T9_2) {}

    companion object {
        @JvmField
        val o = Q8_2()
    }
}

enum class hr { HTML }
enum class jr { DEFINED_BY_JAVASCRIPT }
enum class mr { DEFINED_BY_JAVASCRIPT }
enum class nr { JAVASCRIPT }

object ds {
    /**
     * Always returns null, so no session configuration is produced.
     */
    @JvmStatic
    fun a(creative: jr, impression: mr, owner: nr, mediaOwner: nr, flag: Boolean): Any? = null
}

class N1_2(val partner: c7_2, val webView: WebView, val script: String?, val url: String?, val type: hr)

class ir(val configuration: Any?, val context: N1_2, val id: String) {
    @JvmField
    var f = false

    @JvmField
    val b = Registry()

    /**
     * Registering views and c have no effect, and f is only a plain flag.
     */
    fun b(view: View) {}

    fun c() {}

    class Registry {
        fun a(view: View, purpose: Any?) {}
    }
}

class tr(@JvmField val a: WeakReference<*>, @JvmField val c: Any?)

class ur {
    @JvmField
    val a: Any = ArrayList<tr>()
}
