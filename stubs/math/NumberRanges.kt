// Stand-in for a renamed coerceIn helper.
package math

object NumberRanges {
    @JvmStatic fun clamp(value: Int, min: Int, max: Int) = value.coerceIn(min, max)
}
