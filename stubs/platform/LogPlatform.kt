// Stand-in for OkHttp's Platform logger (renamed), handing on to okhttp3.internal.platform.Platform.
package platform

import okhttp3.internal.platform.Platform

object LogPlatform {
    @JvmStatic fun log(level: Int, message: String, t: Throwable?) = Platform.get().log(message, level, t)
}
