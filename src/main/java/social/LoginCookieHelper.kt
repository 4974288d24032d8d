/*
 * Reads the WebView cookie store to tell whether a service is signed in, and copies matching login
 * cookies into preferences, filtering names with an optional regular expression.
 */
package social

import android.content.SharedPreferences
import android.webkit.CookieManager

/** Signed-in state of a service: the WebView's cookies for its login domains. */
object LoginCookieHelper {
    /** Whether any of the URLs holds a cookie whose name matches the pattern (any cookie when no pattern). */
    @JvmStatic
    fun hasLoginCookies(pattern: String?, urls: List<String>): Boolean = urls.any { cookieNames(it).any { name -> matches(pattern, name) } }

    /** Keeps the matching cookies of the login domains in the preferences, by domain. */
    @JvmStatic
    fun saveLoginCookies(preferences: SharedPreferences, domains: List<String>, pattern: String?) {
        val editor = preferences.edit()
        for (domain in domains) {
            // Each "name=value" pair is kept whole. The pairs are joined with "; " under
            // login_cookies_<domain>, and a domain with no match keeps its old entry.
            val cookies = cookies(domain).filter { matches(pattern, it.substringBefore('=').trim()) }
            if (cookies.isNotEmpty()) editor.putString("login_cookies_$domain", cookies.joinToString("; "))
        }
        editor.apply()
    }

    private fun cookies(url: String): List<String> = try {
        // "a=1; b=2" splits into ["a=1", "b=2"]; a missing cookie string or a thrown exception
        // gives an empty list.
        CookieManager.getInstance().getCookie(url)?.split(';')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
    } catch (e: Exception) {
        emptyList()
    }

    private fun cookieNames(url: String) = cookies(url).map { it.substringBefore('=').trim() }

    private fun matches(pattern: String?, name: String) = pattern.isNullOrEmpty() || Regex(pattern).containsMatchIn(name)
}
