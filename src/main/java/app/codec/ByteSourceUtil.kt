package app.codec

import ab.h_2
import ab.r_2
import ab.v_2

/**
 * Lowercase hex digits as UTF-8 bytes, indexed by nibble value, so index 10 gives 'a'.
 */
val HEX_BYTES: ByteArray = "0123456789abcdef".toByteArray(Charsets.UTF_8)

/**
 * Reads the bytes before the line break at [newline] as a UTF-8 string and consumes the line break,
 * together with a '\r' right before it.
 */
fun h_2.readLineSegment(newline: Long): String {
    if (newline > 0L) {
        val beforeNewline = newline - 1L
        // 13 is '\r'. The newline > 0 check keeps beforeNewline a valid index. For "ab\r\n",
        // newline is 3: two bytes are read as "ab", then two more bytes, "\r\n", are skipped.
        if (A(beforeNewline) == 13.toByte()) {
            val value = P(beforeNewline, Charsets.UTF_8)
            U(2L)
            return value
        }
    }
    val value = P(newline, Charsets.UTF_8)
    U(1L)
    return value
}

/*
Walks the options trie over the buffered bytes and returns the index of the matching option, or the index of the
longest matched prefix (-1 if there is none). If the buffered bytes run out and doEof is set, returns -2 instead.
*/
fun h_2.selectOption(options: r_2, doEof: Boolean): Int {
    // An empty buffer has no head segment, so nothing can match.
    val head = this.b ?: return if (doEof) -2 else -1

    val t = options.c

    var seg: v_2? = head
    var pos = head.b
    var lim = head.c
    var bytes = head.a

    var ti = 0
    var r = -1

    loop@ while (true) {
        // Each trie node starts with an op and a result. A result of -1 means no option ends at
        // this node.
        val op = t[ti++]
        val `val` = t[ti++]
        // Remembers the longest prefix matched so far, which is returned on a mismatch.
        if (`val` != -1) r = `val`

        if (seg == null) break

        var fin: Boolean
        var value: Int

        if (op < 0) {
            // A negative op is a literal run of -op bytes that must all match in order.
            var end = ti + -op
            while (true) {
                val b = bytes[pos++].toInt() and 0xFF
                if (b != t[ti++]) {
                    return r
                }
                fin = ti == end
                if (pos == lim) {
                    seg = seg!!.f
                    pos = seg!!.b
                    lim = seg.c
                    bytes = seg.a
                    // The segments form a ring. Coming back to head means every buffered byte has
                    // been read. A run that is cut short there ends with the EOF result.
                    if (seg === head) {
                        if (!fin) break@loop
                        seg = null
                    }
                }

                if (fin) {
                    value = t[ti]
                    break
                }
            }
        } else {
            // A non-negative op lists op candidate bytes, followed by op results in the same
            // order.
            val b = bytes[pos++].toInt() and 0xFF
            val end = ti + op
            while (true) {
                if (ti == end) return r
                if (b == t[ti]) {
                    value = t[ti + op]
                    if (pos == lim) {
                        seg = seg!!.f
                        pos = seg!!.b
                        lim = seg.c
                        bytes = seg.a
                        if (seg === head) {
                            seg = null
                        }
                    }
                    break
                }
                ti++
            }
        }

        // A non-negative value is the matched option's index. A negative value is the negated
        // offset of the next node.
        if (value >= 0) return value
        ti = -value
    }

    return if (doEof) -2 else r
}
