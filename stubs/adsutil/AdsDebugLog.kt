// Stand-in for the ads SDK's debug logger.
package adsutil

object AdsDebugLog {
    @JvmStatic
    fun log(message: String) {}
}
