/*
 * Selects what get returns by kind. 11 casts the module's application to MainApplication and
 * returns its downloader's manager; any other value returns module.threadExecutor(). The cast
 * throws if the application is another type.
 */
package core

import com.code.app.MainApplication
import module.AppModule
import provider.ValueProvider

/** Kind 11: the application's download manager (AppDownloader's); kind 12: the background executor. */
class AppModuleFactory(private val module: AppModule, private val kind: Int) : ValueProvider {
    override fun get(): Any = when (kind) {
        11 -> (module.application as MainApplication).downloader.manager
        else -> module.threadExecutor()
    }
}
