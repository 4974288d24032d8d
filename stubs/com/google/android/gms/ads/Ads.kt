// Stand-in for Google Mobile Ads (AdRequest, MobileAds); the SDK is not served.
package com.google.android.gms.ads

import android.content.Context
import android.os.Bundle

class AdRequest {
    class Builder {
        @JvmField val a = Bundle()
        fun a(extras: Bundle): Builder = apply { a.putAll(extras) }
    }
}

object MobileAds {
    private var requestConfiguration: G4.p_2? = null
    private var initialized = false

    @JvmStatic
    fun setRequestConfiguration(configuration: G4.p_2) { requestConfiguration = configuration }

    @JvmStatic
    fun initialize(context: Context) { initialized = true }
}
