/*
 * Runs each request on one shared background thread and posts the outcome to the main thread. g
 * picks by request type; fetch builds the server address, downloads and parses the JSON, then
 * writes it to the same file a w_2 request reads, so later reads see it. The callback gets either
 * a config or an error. A stored read that returns null gives null for both.
 */
package interactor

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.code.data.R
import com.code.data.utils.DataUtils
import com.code.domain.app.model.AppConfig
import io.reactivex.rxjava3.internal.operators.observable.n_2
import io.reactivex.rxjava3.internal.operators.observable.w_2
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

/**
 * Loads the app config off the main thread: a w_2 request reads the copy stored on the device
 * (null when there is none), an n_2 request fetches it from the config server, whose address is
 * the string app_config_url or the system property app.config.url, and stores it. A String value
 * in the request names the app. The callback runs on the main thread.
 */
class AppConfigInteractor(private val context: Context, private val dataUtils: DataUtils = DataUtils()) {

    fun g(request: Any, callback: (AppConfig?, Throwable?) -> Unit) {
        executor.execute {
            // runCatching turns every failure, network or parse, into a failed result, so the
            // callback always runs.
            val result = runCatching {
                if (request is w_2) dataUtils.deserialize(context, FILE, AppConfig::class.java)
                else fetch((request as? n_2)?.value as? String)
            }
            handler.post { callback(result.getOrNull(), result.exceptionOrNull()) }
        }
    }

    private fun fetch(appName: String?): AppConfig {
        // The system property, when set, takes precedence over the string resource.
        var address = System.getProperty(URL_PROPERTY) ?: context.getString(R.string.app_config_url)
        // An address x becomes x?app=My+App, since URLEncoder turns spaces into +; an address that
        // already has ? gets &app= instead.
        if (appName != null) address += (if ('?' in address) "&" else "?") + "app=" + URLEncoder.encode(appName, "UTF-8")
        val connection = URL(address).openConnection() as HttpURLConnection
        try {
            // Any status but 200, including other 2xx codes, becomes an IOException before the
            // body is read.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("Config server answered ${connection.responseCode}")
            }
            val json = connection.inputStream.bufferedReader().use { it.readText() }
            val config = dataUtils.deserialize(json, AppConfig::class.java)
            // The file is written only after parsing succeeds, so a failed fetch leaves the
            // previously stored copy in place.
            dataUtils.serialize(context, config, FILE)
            return config
        } finally {
            // Runs on success and on every failure path, so no connection is left open.
            connection.disconnect()
        }
    }

    companion object {
        const val FILE = "app_config.json"
        const val URL_PROPERTY = "app.config.url"
        /**
         * One thread shared by all instances, so requests run one at a time in submission order.
         */
        private val executor = Executors.newSingleThreadExecutor()
        /**
         * Bound to the main looper, so callbacks reach the UI thread whatever thread called g.
         */
        private val handler = Handler(Looper.getMainLooper())
    }
}
