// Stand-in for an obfuscated Guava immutable map (RegularImmutableMap): f builds it from alternating keys and values, h is the empty map, g its size.
package com.google.common.collect

class f0_2<K, V> private constructor(private val backing: Map<K, V>) : Map<K, V> by backing {
    @JvmField
    val g: Int = backing.size

    companion object {
        @JvmField
        val h: f0_2<Any?, Any?> = f0_2(emptyMap())

        @JvmStatic
        fun f(size: Int, keysAndValues: Array<Any?>, builder: Any?): f0_2<Any?, Any?> {
            val map = LinkedHashMap<Any?, Any?>(size * 2)
            for (i in 0 until size) map[keysAndValues[2 * i]] = keysAndValues[2 * i + 1]
            return f0_2(java.util.Collections.unmodifiableMap(map))
        }
    }
}
