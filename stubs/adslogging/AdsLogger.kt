// Stand-in for the ads SDK's error logger.
package adslogging

object AdsLogger {
    @JvmStatic
    fun error(message: String, t: Throwable?) {}
}
