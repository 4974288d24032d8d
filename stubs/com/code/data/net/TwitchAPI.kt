// Stand-in for the native library's Twitch client ids; the hidden values are not here, so each is empty.
package com.code.data.net

/**
 * Both getters are JVM static, so Java callers reach them as TwitchAPI.getCid() without INSTANCE.
 */
object TwitchAPI {
    @JvmStatic
    fun getCid(): String = ""

    @JvmStatic
    fun getCidKC(): String = ""
}
