// Stand-in for com.adsource.lib.provider.ResultCallback (preload outcome: null or an error text).
package com.adsource.lib.provider

fun interface ResultCallback {
    fun invoke(error: String?)
}
