// Stand-in for Play services' Preconditions.
package com.google.android.gms.common.internal

/**
 * Only checkNotNull is present.
 */
object Preconditions {
    @JvmStatic fun <T> checkNotNull(value: T?, message: Any): T = value ?: throw NullPointerException(message.toString())
}
