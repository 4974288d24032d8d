package com.code.app.view.main.utils

import com.code.domain.logic.model.AppAssets

object AppAssetsManager : AppAssets {
    override fun getString(key: String): String? = getVal("twitch_kc", key, false)

    override fun getInt(key: String): Int? = getVal("twitch_kc", key, false)?.toIntOrNull()

    /**
     * An empty map replaces a null or non-HashMap native result, so callers never receive null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getAll(): HashMap<String, Any> =
        getAll("twitch_kc", false) as? HashMap<String, Any> ?: HashMap()

    // Implemented in the native library
    private external fun getAll(tag: String, flag: Boolean): Any?

    private external fun getVal(tag: String, key: String, flag: Boolean): String?
}
