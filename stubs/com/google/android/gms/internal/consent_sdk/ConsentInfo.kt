// Stand-ins for UMP consent internals: the provider interface F_2, consent info l_2, the main handler r_2, the thread check and storage key lookup s_2 and the info holder k_2.
package com.google.android.gms.internal.consent_sdk

import android.content.Context
import android.os.Handler
import android.os.Looper

interface F_2 {
    fun zza_2(): Any?
}

class l_2

object r_2 {
    @JvmField val a = Handler(Looper.getMainLooper())
}

object s_2 {
    @JvmStatic fun c(handler: Handler) {}
    @JvmStatic fun a(context: Context, key: String): com.google.android.gms.internal.measurement.q1_2? = null
}

class k_2(val info: l_2, val handler: Handler, val helper: b_2)
