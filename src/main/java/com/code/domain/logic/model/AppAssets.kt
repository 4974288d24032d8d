/*
 * Key-based lookup of stored values; the nullable getters leave room for absent keys, and getAll
 * returns everything as one map.
 */
package com.code.domain.logic.model

/**
 * Values the app keeps outside its code.
 */
interface AppAssets {
    fun getString(key: String): String?

    fun getInt(key: String): Int?

    fun getAll(): HashMap<String, Any>
}
