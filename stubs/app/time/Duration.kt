// Stand-in for kotlin.time internals (TimeMark, DurationUnit, Duration as raw nanoseconds, monotonic source).
package app.time

interface TimeMark

enum class DurationUnit { NANOSECONDS }

object Duration {
    @JvmStatic
    fun negate(value: Long): Long = if (value == Long.MIN_VALUE) Long.MAX_VALUE else -value

    @JvmStatic
    fun compare(a: Long, b: Long): Int = a.compareTo(b)
}

object MonotonicTimeSource {
    @JvmStatic
    fun read(): Long = System.nanoTime()
}
