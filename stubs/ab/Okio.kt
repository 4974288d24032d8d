// Stand-in for Okio's buffer internals (obfuscated Buffer, Options, Segment, SegmentedByteString).
package ab

import java.nio.charset.Charset

class v_2(@JvmField val a: ByteArray, @JvmField var b: Int, @JvmField var c: Int) {
    @JvmField var f: v_2? = null
}

class r_2(@JvmField val c: IntArray)

class x_2(@JvmField val e: Array<ByteArray>, @JvmField val f: IntArray)

class h_2 {
    @JvmField var b: v_2? = null

    /**
     * No range check: past the end it wraps round the segments and an empty buffer throws
     * NullPointerException, where Okio throws ArrayIndexOutOfBoundsException.
     */
    fun A(pos: Long): Byte {
        var seg = b!!
        var p = pos
        while (p >= seg.c - seg.b) { p -= seg.c - seg.b; seg = seg.f!! }
        return seg.a[seg.b + p.toInt()]
    }

    fun P(count: Long, charset: Charset): String {
        val out = ByteArray(count.toInt())
        for (i in out.indices) out[i] = A(i.toLong())
        U(count)
        return String(out, charset)
    }

    fun U(count: Long) {
        var left = count
        while (left > 0) {
            val seg = b ?: throw java.io.EOFException()
            val n = minOf(left, (seg.c - seg.b).toLong()).toInt()
            seg.b += n
            left -= n
            if (seg.b == seg.c) {
                if (seg.f === seg) b = null else {
                    var tail = seg
                    while (tail.f !== seg) tail = tail.f!!
                    tail.f = seg.f; b = seg.f
                }
            }
        }
    }
}
