// Stand-in for Moshi's JSON string escapes: the replacement of each ASCII character, null where it is kept.
package json

object JsonEscapes {
    @JvmField val replacements: Array<String?> = arrayOfNulls<String>(128).also { r ->
        for (c in 0 until 32) r[c] = String.format("\\u%04x", c)
        r['"'.code] = "\\\""
        r['\\'.code] = "\\\\"
        r['\t'.code] = "\\t"
        r['\b'.code] = "\\b"
        r['\n'.code] = "\\n"
        r['\r'.code] = "\\r"
        r[12] = "\\f"
    }
}
