// Stand-in for Unity Ads' initialization listener; the SDK is not served.
package com.unity3d.ads

interface IUnityAdsInitializationListener
