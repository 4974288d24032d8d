/*
 * Turns Base64 text into a UTF-8 string, first stripping line breaks and edge whitespace so
 * wrapped input still decodes.
 */
package app.device

import android.util.Base64
import com.google.android.gms.internal.measurement.D2_2

class Base64Wrapper {

    companion object {

        // Drops line breaks, then trims leading and trailing characters up to ' '
        @JvmStatic
        fun String.clean(): String = replace("\n", "").trim { it <= ' ' }

        @JvmStatic
        fun decodeBase64(encodedString: String): String {
            return try {
                // NO_WRAP is enough here because clean has already removed any newlines.
                Base64.decode(encodedString.clean(), Base64.NO_WRAP)
                    .toString(Charsets.UTF_8)
            } catch (e: Exception) {
                // A decode failure is logged rather than thrown, and callers get an empty string
                // back.
                D2_2.m(e, "Cannot decode base64 string ", Logging.TAG)
                ""
            }
        }
    }
}
