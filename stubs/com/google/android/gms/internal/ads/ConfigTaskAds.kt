// Stand-ins for the ads SDK's query-info signals (h4_2, its processing error i4_2) and the flag m7.d (the query URL path).
package com.google.android.gms.internal.ads

/**
 * d returns its Uri unchanged, and SignalSource.c always yields null.
 */
class h4_2 {
    @JvmField val b = SignalSource()

    companion object {
        @JvmStatic fun d(uri: android.net.Uri, data: Any?): android.net.Uri = uri
    }
}

class SignalSource {
    fun c(context: android.content.Context): Any? = null
}

class i4_2 : Exception()

object m7 {
    @JvmField val d = J7_2()
}
