/*
 * Each get reads the context holder again and builds its value by kind. The two public
 * constructors choose the case, and the ViewModule one fixes kind to -1.
 */
package appcontext

import android.content.Context
import com.code.app.MainApplication
import com.code.app.downloader.DownloaderImpl
import module.ViewModule
import provider.ValueProvider

/**
 * Builds from the application context. Kind 0: a DownloaderImpl on the application's download engine; kind 1: the
 * application context; kind 2: the session preferences; built with a ViewModule: the app's default preferences.
 */
class ContextFactory private constructor(
    private val module: ViewModule?,
    private val context: sa.a_2<Any>,
    private val kind: Int
) : ValueProvider {
    constructor(context: sa.a_2<Any>, kind: Int) : this(null, context, kind)

    constructor(module: ViewModule, context: sa.a_2<Any>) : this(module, context, -1)

    override fun get(): Any {
        // The holder's value must be a Context, and kind 0 also needs it to be a MainApplication.
        val appContext = context.get() as Context
        // Any kind other than -1, 0 or 1 falls to the session preferences, opened in private mode.
        return when (kind) {
            -1 -> module!!.preferences(appContext)
            // Every call builds a new DownloaderImpl over the application downloader's manager and
            // HTTP client.
            0 -> (appContext as MainApplication).downloader.let { DownloaderImpl(appContext, it.manager, it.httpDownloader) }
            1 -> appContext
            else -> appContext.getSharedPreferences("session", Context.MODE_PRIVATE)
        }
    }
}
