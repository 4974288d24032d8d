// Stand-in for the ads SDK's obfuscated exception reporter (reports nothing).
package com.google.android.gms.internal.ads

class ub {
    fun b(tag: String, e: Throwable) {}

    companion object {
        /**
         * Returns a new ub on every call and ignores the context.
         */
        @JvmStatic fun d(context: android.content.Context) = ub()
    }
}
