// Stand-in for an obfuscated OkHttp Request.Builder: hands on to okhttp3.Request.Builder.
package com.tonyodev.fetch2.database

import okhttp3.Request
import okhttp3.RequestBody

class c_2(kind: Int) {
    private val builder = Request.Builder()

    fun t(url: String) { builder.url(url) }

    fun d(name: String, value: String) { builder.header(name, value) }

    fun n(name: String, value: String) { builder.addHeader(name, value) }

    fun p(method: String, body: RequestBody?) { builder.method(method, body) }

    fun g(): Request = builder.build()
}
