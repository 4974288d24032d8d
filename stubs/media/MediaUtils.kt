// Stand-ins for ExoPlayer's Util and Log (renamed), handing on to exoplayer-common.
package media

import com.google.android.exoplayer2.util.Log
import com.google.android.exoplayer2.util.Util

object MediaUtils {
    @JvmStatic fun areEqual(a: Any?, b: Any?) = Util.areEqual(a, b)
    @JvmStatic fun parseXsDateTime(value: String) = Util.parseXsDateTime(value)
}

object MediaLog {
    @JvmStatic fun warn(tag: String, message: String) = Log.w(tag, message)
    @JvmStatic fun error(tag: String, e: Throwable?, message: String) = Log.e(tag, message, e)
}
