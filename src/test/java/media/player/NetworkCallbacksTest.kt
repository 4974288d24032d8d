/*
 * Checks that loadForRequest hands OkHttp a stored cookie whose value is a single double quote,
 * with that value unchanged.
 */
package media.player

import java.net.CookieManager
import java.net.HttpCookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Test

class NetworkCallbacksTest {
    @Test
    fun storedCookieWhoseValueIsOneQuoteIsSentAsItIs() {
        val url = "http://example.test/page".toHttpUrl()
        val manager = CookieManager()
        manager.cookieStore.add(url.toUri(), HttpCookie("a", "\"").apply { version = 0; path = "/" })
        assertEquals(listOf("a" to "\""), NetworkCallbacks(manager).loadForRequest(url).map { it.name to it.value })
    }
}
