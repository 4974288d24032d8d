/*
 * Builds the Twitch load stream lazily. Flowable.defer creates a new TwitchSessionHandler with a
 * fresh parser, the link, the data store and the selector only when a subscriber arrives, and uses
 * its apply(null) result as the Publisher.
 */
package app.instagram

import com.code.data.datastore.TwitchDataStore
import com.code.data.scrapper.ContentParser
import com.code.data.utils.AppConfigManager
import com.code.domain.app.model.ContentSelector
import handlers.TwitchSessionHandler
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.internal.operators.flowable.l_2
import loader.ContentLoader
import org.reactivestreams.Publisher
import stream.AsyncResult

/** The Twitch source: the link's video or clip through TwitchSessionHandler's API path, with the config's twchs selector. */
class TwitchSource(private val dataStore: TwitchDataStore) : ContentLoader {
    override fun loadMedia(url: String): AsyncResult<*> {
        // When the cached config has no twchs selector, a blank ContentSelector is used instead of
        // failing.
        val selector = AppConfigManager.cachedConfig.twchs ?: ContentSelector()
        return l_2(Flowable.defer { TwitchSessionHandler(ContentParser(), url, dataStore, selector).apply(null) as Publisher<*> }, Action {})
    }
}
