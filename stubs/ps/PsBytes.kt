// Stand-in for ExoPlayer's program stream seeker helper: the big-endian int at a position.
package ps

object PsBytes {
    @JvmStatic fun peekInt(position: Int, data: ByteArray): Int =
        (data[position].toInt() and 255 shl 24) or (data[position + 1].toInt() and 255 shl 16) or
            (data[position + 2].toInt() and 255 shl 8) or (data[position + 3].toInt() and 255)
}
