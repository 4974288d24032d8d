// Stand-in for Unity Ads; the SDK is not served.
package com.unity3d.ads

import android.content.Context

object UnityAds {
    @JvmStatic
    fun initialize(context: Context, gameId: String?, testMode: Boolean, listener: Any?) = Unit
}
