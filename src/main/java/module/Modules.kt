/*
 * Declares the binding modules, whose methods build each dependency. ModuleFactory is a provider
 * that picks one of two bindings by its kind and reads the context from another provider on every
 * get.
 */
package module

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.di.DependencyModule
import app.prefs.PreferenceNames
import com.code.app.view.main.report.ReportTracker
import com.google.gson.Gson
import database.Dao
import filesystem.FileSystem
import okhttp3.OkHttpClient
import provider.ValueProvider
import java.util.concurrent.TimeUnit

/** The application's bindings: the application itself, the background executor and the result thread. */
class AppModule(@JvmField val application: Application) {
    /**
     * Builds a new Dao on each call.
     */
    fun threadExecutor(): Dao = Dao()

    /**
     * Hands back the given object as a FileSystem; any other type throws ClassCastException.
     */
    fun postExecutionThread(fileSystem: Any): FileSystem = fileSystem as FileSystem
}

/** The network and ad bindings; the ad manager is built for the application it is given. */
class NetworkModule(@JvmField val context: Context) : DependencyModule {
    /** The user's consent choices, kept where the consent SDK keeps them. */
    fun userPreferences(context: Context): SharedPreferences = context.getSharedPreferences("consent_sdk", Context.MODE_PRIVATE)
}

/** The screens' bindings: preferences, the HTTP client, JSON and the error reporter. */
class ViewModule {
    fun preferences(context: Context): SharedPreferences = PreferenceNames.getPreferences(context)

    /**
     * Each call builds a new client with 30 s connect and read timeouts and a disk cache of 10 ×
     * 1024 × 1024 = 10,485,760 bytes under cacheDir/http.
     */
    fun httpClient(context: Context): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .cache(okhttp3.Cache(java.io.File(context.cacheDir, "http"), 10L * 1024 * 1024))
        .build()

    fun gson(): Gson = Gson()

    fun reportTracker(): ReportTracker = ReportTracker()
}

/** Kind 0: the user's consent preferences (NetworkModule); kind 1: the screens' HTTP client (ViewModule). */
class ModuleFactory(
    private val module: Any,
    private val context: sa.a_2<Any>,
    private val source: sa.a_2<Any>,
    private val kind: Int
) : ValueProvider {
    /**
     * Kind 0 needs a NetworkModule and any other kind a ViewModule. A mismatched module, or a
     * context provider that does not give a Context, throws ClassCastException.
     */
    override fun get(): Any = when (kind) {
        0 -> (module as NetworkModule).userPreferences(context.get() as Context)
        else -> (module as ViewModule).httpClient(context.get() as Context)
    }
}
