// Stand-in for an obfuscated helper object: a null check (u), kotlin.time unit conversion (j, i), measurement argument-count checks (z, A).
package com.bumptech.glide

object d_2 {
    @JvmStatic fun u(value: Any?) {}
    @JvmStatic fun j(value: Long, from: Ka.c_2, to: Ka.c_2): Long = to.timeUnit.convert(value, from.timeUnit)
    @JvmStatic fun i(value: Long, from: Ka.c_2, to: Ka.c_2): Long = to.timeUnit.convert(value, from.timeUnit)
    @JvmStatic fun z(count: Int, name: String, args: List<*>) = require(args.size >= count) { "$name operation requires at least $count parameters" }
    @JvmStatic fun A(name: String, count: Int, args: List<*>) = require(args.size <= count) { "$name operation requires at most $count parameters" }
}
