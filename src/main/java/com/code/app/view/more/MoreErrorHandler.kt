/*
 * Returns the exception's message, or toString when the message is null, so the result is never
 * null.
 */
package com.code.app.view.more

/** The message of the billing error an alert tells of. */
class MoreErrorHandler(@JvmField val error: Exception) : () -> String {
    override fun invoke(): String = error.message ?: error.toString()
}
