// Stand-in for Glide's obfuscated RequestBuilder (com.bumptech.glide.k_2) and Priority (m_2); loads nothing
package com.bumptech.glide

import android.content.Context

class k_2<T>(val glide: b_2, val requestManager: RequestManager_2, val type: Class<T>, val context: Context) {
    var model: Any? = null
    fun a(priority: m_2) = this
    fun a(options: V1.f_2) = this
    fun H(model: Any?) = apply { this.model = model }
    fun b(): Any = this
    fun F(target: Any, request: k_2<T>) {}
}

class m_2 { companion object { @JvmField val M = m_2() } }
