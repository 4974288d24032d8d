// Stand-in for Glide's image header reader interface and its end-of-stream error.
package imageheader

interface ByteReader {
    fun readByte(): Short
    fun readFully(len: Int, buffer: ByteArray): Int
    fun readUnsignedShort(): Int
    fun skipBytes(n: Long): Long
}

class EndOfStreamException : java.io.IOException()
