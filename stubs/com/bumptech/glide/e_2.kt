// Stand-in for an obfuscated kotlin.time helper (saturating reading differences in nanoseconds).
package com.bumptech.glide

import app.time.DurationUnit

object e_2 {
    @JvmStatic
    fun t(reading: Long): Long = if (reading < 0) Long.MIN_VALUE else Long.MAX_VALUE

    @JvmStatic
    fun B(a: Long, b: Long, unit: DurationUnit): Long {
        val d = a - b
        return if (((a xor d) and (a xor b)) < 0) (if (a < 0) Long.MIN_VALUE else Long.MAX_VALUE) else d
    }
}
