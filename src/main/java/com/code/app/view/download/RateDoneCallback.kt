/*
 * A single-method interface that reports whether the rate flow finished; being a fun interface, it
 * can be given as a lambda.
 */
package com.code.app.view.download

fun interface RateDoneCallback {
    fun invoke(done: Boolean)
}
