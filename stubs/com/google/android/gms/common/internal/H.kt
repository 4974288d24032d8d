// Stand-in for Play services' obfuscated Preconditions (com.google.android.gms.common.internal.H)
package com.google.android.gms.common.internal

import android.os.Looper

/**
 * d and k throw IllegalStateException; e and j throw IllegalArgumentException on empty or null
 * input.
 */
object H {
    @JvmStatic fun d(message: String) = check(Looper.myLooper() == Looper.getMainLooper()) { message }
    @JvmStatic fun k(message: String, state: Boolean) = check(state) { message }
    @JvmStatic fun e(value: String): String = value.also { require(it.isNotEmpty()) }
    @JvmStatic fun <T> j(value: T?, message: String): T = value ?: throw IllegalArgumentException(message)
}
