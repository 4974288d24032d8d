// Stand-in for protobuf's Utf8 decode check: a UTF-8 continuation byte is 10xxxxxx.
package app.text

object Utf8Checks {
    @JvmStatic
    fun isNotTrailingByte(b: Byte): Boolean = b > -65
}
