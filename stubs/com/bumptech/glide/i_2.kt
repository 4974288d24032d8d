// Stand-in for Glide's obfuscated Registry (com.bumptech.glide.i_2): collects the header parsers; other registrations are kept by nothing.
package com.bumptech.glide

class i_2 {
    class HeaderParsers {
        @JvmField val parsers: MutableList<Any?> = ArrayList()
    }

    @JvmField val g = HeaderParsers()

    fun i(parser: Any) { synchronized(g) { g.parsers.add(parser) } }

    fun f(): List<Any?> = g.parsers

    fun a(dataClass: Class<*>, encoder: Any) {}

    fun b(resourceClass: Class<*>, encoder: Any) {}

    fun c(modelClass: Class<*>, dataClass: Class<*>, factory: Any) {}

    fun d(bucket: String, dataClass: Class<*>, resourceClass: Class<*>, decoder: Any) {}

    fun j(factory: Any) {}

    fun k(resourceClass: Class<*>, transcodeClass: Class<*>, transcoder: Any) {}
}
