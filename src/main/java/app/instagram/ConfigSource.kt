/*
 * Builds a content loader that reads the cached app config and a ContentRepository and turns them
 * into one asynchronous result for a tag. The work runs as a ConfigUseCase, which is then
 * flat-mapped into a TaggedHolder.
 */
package app.instagram

import async.AsyncResult
import com.code.data.datastore.ContentRepository
import com.code.data.datastore.ParserConfigProvider
import com.code.data.utils.AppConfigManager
import com.code.domain.logic.utils.ConfigUseCase
import app.holder.TaggedHolder
import loader.ContentLoader

class ConfigSource(private val dataStore: ContentRepository) :
    ContentLoader {
    override fun loadMedia(tag: String): AsyncResult<*> {
        val cachedAppConfig = AppConfigManager.cachedConfig
        // The config is read from AppConfigManager once per call. It is wrapped with the
        // repository in a ParserConfigProvider, and the use case's result is flat-mapped through a
        // TaggedHolder that carries the same repository and tag.
        return ConfigUseCase.create(ParserConfigProvider(cachedAppConfig, dataStore))
            .flatMap(
                TaggedHolder(19, dataStore, tag)
            )
    }
}
