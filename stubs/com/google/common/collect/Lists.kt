// Stand-ins for Guava's obfuscated ImmutableList (F_2, copyOf as r, the one-element list as w) and a list holder (B_2, m: its items).
package com.google.common.collect

class F_2(val items: List<*>) {
    companion object {
        @JvmStatic
        fun r(items: List<*>) = F_2(items.toList())

        @JvmStatic fun <E> w(element: E): List<E> = listOf(element)
    }
}

class B_2(private val items: List<*>) {
    fun m(): List<*> = items
}
