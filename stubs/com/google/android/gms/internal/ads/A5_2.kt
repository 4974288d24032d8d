// Stand-in for an obfuscated OkHttp HttpUrl.Builder: c(base, input) parses, a() builds; an invalid URL throws IllegalArgumentException.
package com.google.android.gms.internal.ads

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * c must run before a; a non-null base resolves the input against that base.
 */
class A5_2 {
    private var url: HttpUrl? = null

    fun c(base: HttpUrl?, input: String) {
        url = base?.resolve(input) ?: input.toHttpUrl()
    }

    fun a(): HttpUrl = url!!
}
