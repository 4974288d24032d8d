// Stand-in for Okio's hex digit decoder under an obfuscated name (hex.HexDigits)
package hex

object HexDigits {
    @JvmStatic fun decodeDigit(c: Char): Int = Character.digit(c, 16).also { require(it >= 0) { "Unexpected hex digit: $c" } }
}
