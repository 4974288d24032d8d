/*
 * Orders and measures nanosecond readings of a monotonic time source held as a Long, treating the
 * readings Long.MAX_VALUE and Long.MIN_VALUE apart from ordinary ones. compareTo and elapsedNow
 * both turn readings into a difference through e_2.
 */
package app.time

import com.bumptech.glide.e_2

class ValueTimeMark(val reading: Long) : TimeMark, Comparable<ValueTimeMark> {

    override fun compareTo(other: ValueTimeMark): Int {
        val unit = DurationUnit.NANOSECONDS
        val otherReading = other.reading
        val thisReading = reading
        // (x - 1) or 1 equals Long.MAX_VALUE only for the saturated readings Long.MAX_VALUE and Long.MIN_VALUE
        val difference: Long = if (((otherReading - 1L) or 1L) == Long.MAX_VALUE) {
            if (thisReading == otherReading) {
                0L
            } else {
                Duration.negate(e_2.t(otherReading))
            }
        } else if (((thisReading - 1L) or 1L) == Long.MAX_VALUE) {
            // Only this reading is saturated here, so the difference comes from it alone.
            e_2.t(thisReading)
        } else {
            e_2.B(thisReading, otherReading, unit)
        }
        // Only the sign of the difference matters, since it is compared against a zero duration.
        return Duration.compare(difference, 0L)
    }

    /**
     * Equality and hashing use reading alone, so marks with the same reading are equal and hash
     * alike.
     */
    override fun equals(other: Any?) = other is ValueTimeMark && this.reading == other.reading
    override fun hashCode() = reading.hashCode()
    override fun toString() = "ValueTimeMark(reading=$reading)"

    companion object {
        // Duration elapsed since the given reading of the monotonic time source
        @JvmStatic
        fun elapsedNow(reading: Long): Long {
            val now = MonotonicTimeSource.read()
            val unit = DurationUnit.NANOSECONDS
            // For a saturated reading the result comes from the reading alone and now goes unused;
            // otherwise now and reading are passed in that order.
            return if (((reading - 1L) or 1L) == Long.MAX_VALUE) {
                Duration.negate(e_2.t(reading))
            } else {
                e_2.B(now, reading, unit)
            }
        }
    }
}
