// Stand-in for the ads SDK's tagging JavaScript interface; there are no click signals.
package com.google.android.gms.ads.nonagon.signalgeneration

class a_2 {
    /**
     * Ignores the request argument.
     */
    fun getClickSignals(request: String): String = ""
}
