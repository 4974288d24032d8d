// Stand-in for kotlin.time's clamp of milliseconds to the Duration range (±(2^62 - 1) ms).
package ranges

object MillisLimits {
    @JvmStatic fun clamp(millis: Long) = millis.coerceIn(-4611686018427387903L, 4611686018427387903L)
}
