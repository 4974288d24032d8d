package app.codec

import ab.x_2

/**
 * Indexed by nibble value, so 15 gives 'f'.
 */
val HEX_DIGITS = charArrayOf('0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f')

/**
 * Accepts upper and lower case. Any other character throws.
 */
fun hexDigitValue(c: Char): Int {
    return when (c) {
        in '0'..'9' -> c - '0'
        in 'a'..'f' -> c - 'a' + 10
        in 'A'..'F' -> c - 'A' + 10
        else -> throw IllegalArgumentException("Unexpected hex digit: $c")
    }
}

/** Returns the index of the segment that holds the byte at [pos]. */
fun x_2.segmentIndex(pos: Int): Int {
    // The directory holds the cumulative end offset of each segment, so the search key is pos + 1
    val index = pos + 1

    var lo = 0
    var hi = e.size - 1
    val directory = f
    while (lo <= hi) {
        val mid = (lo + hi).ushr(1)

        when {
            directory[mid] < index -> lo = mid + 1
            directory[mid] > index -> hi = mid - 1
            else ->
                return when {
                    mid < 0 -> mid.inv()
                    else -> mid
                }
        }
    }
    // lo is the first segment whose end exceeds pos + 1. Negating it and then applying inv() gives
    // lo back. With ends [3, 7] and pos 4, the key is 5, which gives segment 1.
    val notFound = -lo - 1
    return when {
        notFound < 0 -> notFound.inv()
        else -> notFound
    }
}
