// Stand-in for obfuscated Google Play services helpers (string concat, logging, UMP debug settings builder).
package com.google.android.gms.internal.measurement

import android.content.Context
import android.util.Log

object D2_2 {
    @JvmStatic
    fun c(vararg parts: String): String = parts.joinToString("")

    @JvmStatic
    fun m(e: Throwable, message: String, tag: String) {
        Log.e(tag, message, e)
    }
}

class q1_2(val context: Context?, val kind: Int) {
    @JvmField val d: Any = ArrayList<String>()
    @JvmField var c: Any? = null
    fun m(): Any = d
}
