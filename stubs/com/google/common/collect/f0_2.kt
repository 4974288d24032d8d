// Stand-ins for Guava's obfuscated RegularImmutableMap (f0_2: read-only map from alternating keys and values) and a collection factory (t_2).
package com.google.common.collect

class f0_2<K, V>(private val map: Map<K, V>) : Map<K, V> by map {
    @JvmField val g = map.size

    companion object {
        @JvmField val h = f0_2<Any?, Any?>(emptyMap())

        @JvmStatic
        fun f(size: Int, keysAndValues: Array<Any?>, builder: Any?): f0_2<Any?, Any?> =
            f0_2((0 until size).associate { keysAndValues[2 * it] to keysAndValues[2 * it + 1] })
    }
}

object t_2 {
    @JvmStatic fun a(): Any = HashMap<Any?, Any?>()
}
