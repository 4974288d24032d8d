/*
 * Exposes two HlsResolver constants as static fields so Java callers can read them directly.
 */
package com.code.data.datastore

/**
 * The Twitch response steps: the response's data list, and an empty list in place of an error.
 */
object DataStoreMappers {
    @JvmField
    val RESPONSE_MAPPER = HlsResolver.T_GSON

    @JvmField
    val RESULT_MAPPER = HlsResolver.T_CACHE
}
