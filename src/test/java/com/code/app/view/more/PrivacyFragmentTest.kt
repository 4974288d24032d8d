/*
 * Checks which address PrivacyFragment loads into its WebView: a "url" argument wins, and without
 * one it uses privacyUrl from AppConfigManager's cached config. loadedUrl attaches each fragment
 * to a fresh themed activity with commitNow so its view exists at once, then reads the last URL
 * the shadow WebView was asked to load. The cached config is global, so it is reset after each
 * test.
 */
package com.code.app.view.more

import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.code.app.R
import com.code.data.utils.AppConfigManager
import com.code.domain.app.model.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrivacyFragmentTest {
    private fun loadedUrl(fragment: PrivacyFragment): String? {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(R.style.Theme_MaterialComponents_Light_NoActionBar) }.setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return shadowOf(fragment.requireView().findViewById<WebView>(R.id.privacy_web_view)).lastLoadedUrl
    }

    @After
    fun resetConfig() {
        AppConfigManager.cachedConfig = AppConfig()
    }

    @Test
    fun privacyPageLoadsUrlArgumentElseConfigPrivacyUrl() {
        AppConfigManager.cachedConfig = AppConfig().apply { privacyUrl = "https://config.test/privacy" }

        val withArgument = PrivacyFragment().apply { arguments = bundleOf("url" to "https://argument.test/privacy") }
        assertEquals("https://argument.test/privacy", loadedUrl(withArgument))
        // A fragment with no arguments falls back to the config value set at the start of this
        // test.
        assertEquals("https://config.test/privacy", loadedUrl(PrivacyFragment()))
    }
}
