// Stand-in for an obfuscated Guava collection factory.
package com.google.common.collect

object t_2 {
    @JvmStatic fun a(): Any = HashMap<Any?, Any?>()
}
