// Stand-in for Unity Ads' obfuscated load operation state; the SDK is not served.
package com.unity3d.services.ads.operation.load

class LoadOperationState {
    companion object {
        @JvmStatic
        fun b(state: LoadOperationState, error: com.unity3d.ads.UnityAds.UnityAdsLoadError, message: String) {}
    }
}
