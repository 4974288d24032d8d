// Stand-ins for Play services' GoogleApiClient internals: connection callbacks C_2, client state E_2, connected state y_2, API call e_2 (never connected).
package com.google.android.gms.common.api.internal

import android.os.Bundle
import java.util.concurrent.locks.ReentrantLock

open class e_2<R, A>

interface C_2 {
    fun b(bundle: Bundle?)
    fun c()
    fun e(result: connection.ConnectionStatus, api: com.google.android.gms.common.api.g_2?, optional: Boolean)
    fun j(cause: Int)
    fun k()
    fun q(): Boolean
    fun r(call: e_2<*, *>): e_2<*, *>
}

class ApiClient {
    /**
     * Does nothing.
     */
    fun disconnect() {}
}

class ClientOwner {
    @JvmField var R: Set<Any?> = emptySet()
}

class E_2 {
    @JvmField val b = ReentrantLock()
    @JvmField val c = b.newCondition()
    lateinit var M: y_2
    /**
     * J, K, e, L and d are always null.
     */
    @JvmField val J: Any? = null
    @JvmField val K: Any? = null
    @JvmField val e: Any? = null
    @JvmField val L: Any? = null
    @JvmField val d: Any? = null
    @JvmField val g = HashMap<Any?, ApiClient>()
    @JvmField val O = ClientOwner()
}

class y_2(val client: E_2, val j: Any?, val k: Any?, val e: Any?, val l: Any?, val lock: Any?, val d: Any?) {
    fun k() {}
}
