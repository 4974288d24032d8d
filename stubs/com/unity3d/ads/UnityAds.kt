// Stand-in for Unity Ads; the SDK is not served.
package com.unity3d.ads

import android.content.Context

object UnityAds {
    enum class UnityAdsLoadError { INTERNAL_ERROR }

    enum class UnityAdsInitializationError { INTERNAL_ERROR }

    /**
     * Starts nothing and never calls the listener, unlike Unity Ads.
     */
    @JvmStatic
    fun initialize(context: Context, gameId: String?, testMode: Boolean, listener: Any?) = Unit
}
