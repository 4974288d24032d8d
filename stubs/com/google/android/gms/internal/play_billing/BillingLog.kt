// Stand-ins for Play Billing's obfuscated logger (o_2) and empty item list (h_2.f).
package com.google.android.gms.internal.play_billing

object o_2 {
    @JvmStatic fun e(tag: String, message: String) { android.util.Log.e(tag, message) }
}

object h_2 {
    @JvmField val f: List<Any> = emptyList()
}
