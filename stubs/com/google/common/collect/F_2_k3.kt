// Stand-in for an obfuscated Guava immutable list factory: w(e) is the one-element list.
package com.google.common.collect

object F_2 {
    @JvmStatic fun <E> w(element: E): List<E> = listOf(element)
}
