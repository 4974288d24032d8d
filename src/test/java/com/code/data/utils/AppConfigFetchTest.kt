/*
 * Runs AppConfigManager.fetchConfig against a local /config endpoint whose status and body each
 * test sets beforehand. start points the interactor at the server through a system property and
 * resets the shared static cachedConfig, so one test's config does not leak into the next. The
 * tests expect a good fetch to be cached and written to a file. They also expect a stored file to
 * answer first while a fresh fetch later updates the cache, and a failed fetch to return the
 * cached config with the error.
 */
package com.code.data.utils

import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.code.domain.app.model.AppConfig
import com.sun.net.httpserver.HttpServer
import interactor.AppConfigInteractor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class AppConfigFetchTest {
    private lateinit var server: HttpServer
    private var status = 200
    private var body = ""
    /**
     * Query of the latest request; null when the request had none.
     */
    private var lastQuery: String? = null
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/config") { exchange ->
            lastQuery = exchange.requestURI.query
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // stop clears the property again, so later tests do not reach the closed server.
        System.setProperty(AppConfigInteractor.URL_PROPERTY, "http://127.0.0.1:${server.address.port}/config")
        AppConfigManager.cachedConfig = AppConfig()
    }

    @After
    fun stop() {
        server.stop(0)
        System.clearProperty(AppConfigInteractor.URL_PROPERTY)
    }

    private fun fetch(refresh: Boolean): Pair<AppConfig, Throwable?> {
        var answer: Pair<AppConfig, Throwable?>? = null
        AppConfigManager(context, AppConfigInteractor(context)).fetchConfig(refresh) { config, error ->
            answer = config to error
        }
        val deadline = System.currentTimeMillis() + 10_000
        // Idling the main looper runs any callback posted there; the wait gives up after ten
        // seconds with an AssertionError.
        while (answer == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return answer ?: throw AssertionError("listener not called")
    }

    @Test
    fun fetchedConfigIsCachedAndStored() {
        body = """{"updateUrl":"https://update.test","prefReso":true,"ins":{"ws":"x"}}"""
        val (config, error) = fetch(refresh = false)
        assertNull(error)
        assertEquals("https://update.test", config.updateUrl)
        assertSame(config, AppConfigManager.cachedConfig)
        assertEquals("x", config.ins.ws)
        // The space in the app name is sent as a plus.
        assertEquals("app=Media+Saver", lastQuery)
        assertTrue(File(context.filesDir, AppConfigInteractor.FILE).exists())

        // a stored config answers first; the fresh fetch then only refreshes the cache
        body = """{"updateUrl":"https://second.test"}"""
        // Second call: the stored file answers first, so the old updateUrl comes back even though
        // the server now returns a new one.
        val (stored, _) = fetch(refresh = false)
        assertEquals("https://update.test", stored.updateUrl)
        // The fresh fetch ends later, so the test waits until cachedConfig changes.
        val deadline = System.currentTimeMillis() + 10_000
        while (AppConfigManager.cachedConfig.updateUrl != "https://second.test" && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals("https://second.test", AppConfigManager.cachedConfig.updateUrl)
    }

    @Test
    fun failedFetchReportsErrorAndKeepsCache() {
        val cached = AppConfig().apply { updateUrl = "https://cached.test" }
        AppConfigManager.cachedConfig = cached
        status = 500
        val (config, error) = fetch(refresh = true)
        assertNotNull(error)
        // The same cached instance comes back, not a copy.
        assertSame(cached, config)
        assertSame(cached, AppConfigManager.cachedConfig)
    }
}
