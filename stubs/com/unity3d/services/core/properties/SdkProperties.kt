// Stand-in for Unity Ads' obfuscated SDK properties; the SDK is not served.
package com.unity3d.services.core.properties

object SdkProperties {
    @JvmStatic
    fun a(listener: com.unity3d.ads.IUnityAdsInitializationListener, error: com.unity3d.ads.UnityAds.UnityAdsInitializationError, message: String) {}
}
