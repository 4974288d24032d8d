// Stand-ins for ads-SDK internals that MediaManager names (adapter show calls, key registries, signal lookups, click pings).
package com.google.android.gms.internal.ads

import android.content.Context
import clientinfo.ClientVersionInfo
import java.util.Random
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import wrapper.WrappedObject

interface Ei {
    fun a(z: Boolean, context: Context, listener: jh)
}

interface hv {
    fun zzb(o: Any?)
}

class Di : Exception {
    constructor(cause: Throwable) : super(cause)
    constructor(message: String) : super(message)
}

class jh
class Re
class Xe
class Rq
class yx
class zx

class Rp {
    @JvmField
    var Y = 0
}

interface lh {
    fun j()
}

interface Ja_2 {
    fun Z(context: WrappedObject): Boolean
    fun k4(context: WrappedObject): Boolean
    fun a0(context: WrappedObject): Boolean
}

class S9_2(val context: Context, val versionInfo: ClientVersionInfo, val flag: String, val rq: Rq)

class J7_2 {
    fun r(): Any = ""

    companion object {
        @JvmField
        val a = J7_2()
    }
}

class Ex(@JvmField val a: Map<*, *>, @JvmField val b: Map<*, *>, @JvmField val c: Map<*, *>, @JvmField val d: Map<*, *>)
data class Cx(val type: Class<*>, val key: Any?)
data class Dx(val key: Any?, val type: Class<*>)
class Uw(@JvmField val a: Any?)
class Xw(@JvmField val a: Any?)
class nx(@JvmField val a: Any?)
class px(@JvmField val a: Any?)

interface gr {
    fun a(url: String, signals: Any?)
}

class ge(@JvmField val context: Context?) {
    fun m(): Settings = Settings()
    fun d0(): Request = Request()

    class Settings {
        @JvmField var i0 = false
        @JvmField var S = false
        @JvmField var d0: Any? = null
    }

    class Request {
        @JvmField var b: String? = null
    }
}

class yf {
    @JvmField val d = Holder()
    @JvmField val g: Any? = null
    /**
     * Runs each task on the calling thread.
     */
    @JvmField val e: Executor = Executor { it.run() }

    fun c(url: String, key: Any?, random: Random): Lookup = Lookup()

    class Holder {
        @JvmField val a: Any? = null
    }

    class Lookup {
        /**
         * Runs the listener at once on the given executor, as though the lookup had already
         * finished.
         */
        fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
    }

    companion object {
        @JvmStatic
        fun b(url: String): Boolean = false
    }
}

object Os {
    @JvmStatic
    fun c0(future: yf.Lookup, timeout: Long, unit: TimeUnit, scheduler: Any?): yf.Lookup = future
}

class qb(val signals: yf, val callback: gr, val url: String, val kind: Int, val flag: Boolean) : Runnable {
    /**
     * Does nothing when run.
     */
    override fun run() {}
}

class iv(val kind: Int, val future: Any?, val task: Runnable) : Runnable {
    override fun run() = task.run()
}

class o3_2(val type: Int, val time: Long, val requestId: String?, val url: String)

interface nm {
    fun e(task: Runnable)
}

class kj(val kind: Int, val owner: Any?, val event: Any?) : Runnable {
    /**
     * Does nothing when run.
     */
    override fun run() {}
}
