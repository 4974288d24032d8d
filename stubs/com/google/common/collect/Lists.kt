// Stand-ins for Guava's obfuscated ImmutableList (F_2, copyOf as r, which keeps null items) and a list holder (B_2, m: its items).
package com.google.common.collect

class F_2(val items: List<*>) {
    companion object {
        @JvmStatic
        fun r(items: List<*>) = F_2(items.toList())
    }
}

class B_2(private val items: List<*>) {
    fun m(): List<*> = items
}
