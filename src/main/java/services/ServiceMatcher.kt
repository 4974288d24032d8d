/*
 * Matches links to services. Two lookups forward to the app.media.util matchers, and
 * matchesService compares the URL's host with a comma-separated service list.
 */
package services

import ads.rx.ConnectivityAwareUseCase
import android.content.Context
import app.media.util.findContentSelector as findSelector
import app.media.util.findInteractor
import com.code.domain.app.model.AppConfig
import com.code.domain.app.model.ContentSelector

/**
 * Links a pasted URL to its service: the config's content selector (login rules, patterns) and
 * the source that fetches its media. Both hand on to the matchers in MediaUrlUtils.
 */
object ServiceMatcher {
    @JvmStatic
    fun findContentSelector(context: Context, config: AppConfig, url: String): ContentSelector? =
        findSelector(context, config, url)

    /** The source registered under the URL's service key, or null for other links. */
    @JvmStatic
    fun findFetcher(context: Context, url: String, fetchers: HashMap<String, ConnectivityAwareUseCase>): ConnectivityAwareUseCase? =
        findInteractor(context, url, fetchers)

    /** Whether the URL's host names one of the comma-listed services (e.g. "twitch,kick"). */
    @JvmStatic
    fun matchesService(url: String, services: String): Boolean {
        // A URL that does not parse, or that has no host, leaves an empty host, which no service
        // name matches.
        val host = try { java.net.URI(url.trim()).host.orEmpty().lowercase() } catch (e: Exception) { "" }
        return services.split(',').map { it.trim().lowercase() }.any { it.isNotEmpty() && host.contains(it) }
    }
}
