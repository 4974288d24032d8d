/*
 * Reads string asset values from the native library under the fixed tag "twitch_kc" with flag
 * false. getInt yields null when a value is missing or not an integer.
 */
package com.code.app.view.main.utils

import com.code.domain.logic.model.AppAssets
import nativelib.NativeLib

object AppAssetsManager : AppAssets {
    override fun getString(key: String): String? = getVal("twitch_kc", key, false)

    override fun getInt(key: String): Int? = getVal("twitch_kc", key, false)?.toIntOrNull()

    /**
     * The cast tests only that the native result is a HashMap, so its keys and values are not
     * checked. Any other result, including null, becomes a new empty map.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getAll(): HashMap<String, Any> =
        getAll("twitch_kc", false) as? HashMap<String, Any> ?: HashMap()

    // Implemented in the native library
    private fun getAll(tag: String, flag: Boolean): Any? = NativeLib.getAll(tag, flag)

    private fun getVal(tag: String, key: String, flag: Boolean): String? = NativeLib.getVal(tag, key, flag)
}
