// Stand-in for OkHttp's internal string helpers (renamed), handing on to okhttp3.internal.
package httputil

import okhttp3.internal.delimiterOffset
import okhttp3.internal.trimSubstring

object HttpText {
    @JvmStatic fun delimiterOffset(text: String, delimiters: String, start: Int, end: Int) = text.delimiterOffset(delimiters, start, end)
    @JvmStatic fun delimiterOffset(text: String, delimiter: Char, start: Int, end: Int) = text.delimiterOffset(delimiter, start, end)
    @JvmStatic fun trimSubstring(start: Int, end: Int, text: String) = text.trimSubstring(start, end)
}
