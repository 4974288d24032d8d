// Stand-in for Glide's obfuscated Glide entry (com.bumptech.glide.b_2) and RequestManager (com.bumptech.glide.RequestManager_2)
package com.bumptech.glide

import android.content.Context

class b_2(context: Context? = null) {
    @JvmField val b: Any? = null
    @JvmField val d = GlideContextRole(context)
    @JvmField val e: Any? = null
    fun f(context: Context) = RequestManager_2(this, context)
    fun e(context: Context) = RequestManager_2(this, context)
    companion object { @JvmStatic fun b(context: Context) = b_2(context) }
}

class GlideContextRole(private val context: Context?) {
    val applicationContext: Context get() = context!!.applicationContext
    @JvmField val h = Experiments()
    class Experiments { @JvmField val c: Map<Class<*>, Any> = HashMap() }
}

class RequestManager_2(@JvmField val b: b_2, @JvmField val c: Context) {
    fun m(url: String?) = ImageRequestRole(url)
}

class ImageRequestRole(@JvmField val url: String?) {
    /**
     * F ignores its target and options, so nothing is loaded or shown, unlike Glide, where putting
     * a request into a target starts the image load.
     */
    fun F(target: Any, options: Any?) {}
}
