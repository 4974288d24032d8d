/*
 * A dependency provider whose get builds one of several values, chosen by the type fixed at
 * construction. Type 0 builds a map of link fetchers keyed by service, and type -1 builds a social
 * interactor over such a map. Types 1 and 2 build the config manager and an HTTP client, and any
 * other type asks the AppModule for its result thread. Each get reads the wrapped providers again,
 * and apart from the AppModule case it constructs a new object.
 */
package worker

import ads.rx.ConnectivityAwareUseCase
import android.content.Context
import com.code.app.MainApplication
import com.code.data.utils.AppConfigManager
import com.code.data.utils.DataUtils
import database.Dao
import filesystem.FileSystem
import interactor.AppConfigInteractor
import loader.ContentLoader
import module.AppModule
import module.ViewModule
import okhttp3.OkHttpClient
import provider.ValueProvider
import social.SocialInteractor

/**
 * Type 0: the link fetchers by service key (the Instagram fetcher of second, the others around the graph's media
 * sources, the config-selected sites under "generic" and their keys); type 1: the app config manager; type 2: the ad
 * network's HTTP client; type 3: the result thread the app module binds; built with a ViewModule: the social
 * interactor over the fetchers, the generic one as its default.
 */
class LinkedFactory private constructor(
    private val module: Any?,
    private val first: sa.a_2<Any>,
    private val second: sa.a_2<Any>,
    private val type: Int
) : ValueProvider {
    /**
     * With no module, only types 0, 1 and 2 work, because the else branch casts module to
     * AppModule.
     */
    constructor(first: sa.a_2<Any>, second: sa.a_2<Any>, type: Int) : this(null, first, second, type)

    /**
     * The one source fills both slots, and the else branch passes first.get() to the module.
     */
    constructor(module: AppModule, source: sa.a_2<Any>, type: Int) : this(module, source, source, type)

    /**
     * Type -1 selects the social-interactor branch; first must supply the Context and second the
     * fetcher map.
     */
    constructor(module: ViewModule, context: sa.a_2<Any>, fetchers: sa.a_2<Any>) : this(module, context, fetchers, -1)

    @Suppress("UNCHECKED_CAST")
    override fun get(): Any = when (type) {
        -1 -> (second.get() as HashMap<String, ConnectivityAwareUseCase>).let {
            // getValue throws if the map has no GENERIC key. fetchers always adds that key, so a
            // map from type 0 works here.
            SocialInteractor(first.get() as Context, it, it.getValue(GENERIC))
        }
        0 -> fetchers(first.get() as Context, second.get() as ConnectivityAwareUseCase)
        // The manager and its interactor share the same context.
        1 -> (first.get() as Context).let { AppConfigManager(it, AppConfigInteractor(it, second.get() as DataUtils)) }
        2 -> OkHttpClient()
        else -> (module as AppModule).postExecutionThread(first.get())
    }

    /**
     * The context must be a MainApplication, or the cast fails.
     */
    private fun fetchers(context: Context, instagram: ConnectivityAwareUseCase): HashMap<String, ConnectivityAwareUseCase> {
        val component = (context as MainApplication).diComp
        val executor = component.databaseProvider.get() as Dao
        val resultThread = component.fileSystemProvider.get() as FileSystem
        // All fetchers share one executor and one result thread; only the content loader is
        // different.
        fun fetcher(source: sa.a_2<Any>) = WorkerFactory(context, executor, resultThread, source.get() as ContentLoader)
        val generic = fetcher(component.settingsRepositoryProvider)
        val fetchers = hashMapOf(
            "instagram" to instagram,
            "twitter" to fetcher(component.mediaControllerProvider),
            "facebook" to fetcher(component.playerProvider),
            "pinterest" to fetcher(component.configManagerProvider),
            "twitch" to fetcher(component.cacheProvider),
            GENERIC to generic
        )
        // Each listed site points to the same generic instance, so fetchers["reddit"] is the same
        // object as fetchers["generic"].
        GENERIC_SITES.forEach { fetchers[it] = generic }
        return fetchers
    }

    companion object {
        /**
         * Key of the fallback fetcher; the social interactor also takes it as its default.
         */
        const val GENERIC = "generic"

        /** The sites the config's selectors serve, as MainApplication's extractor list names them. */
        val GENERIC_SITES = listOf("booyah", "triller", "nimotv", "reddit", "tiktok", "tumblr", "kick", "snackvideo", "imgur", "omlet")
    }
}
