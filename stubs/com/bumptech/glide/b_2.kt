// Stand-in for Glide's obfuscated Glide entry (com.bumptech.glide.b_2) and RequestManager (com.bumptech.glide.RequestManager_2)
package com.bumptech.glide

import android.content.Context

class b_2 {
    fun f(context: Context) = RequestManager_2(this, context)
    companion object { @JvmStatic fun b(context: Context) = b_2() }
}

class RequestManager_2(@JvmField val b: b_2, @JvmField val c: Context)
