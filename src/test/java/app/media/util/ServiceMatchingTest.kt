/*
 * Checks that MediaUrlUtils.findContentSelector returns the config's selector for a link's service
 * and null for an unknown host. It also checks that matchTwitch follows the include_services list.
 */
package app.media.util

import com.code.data.utils.AppConfigManager
import com.code.domain.app.model.AppConfig
import com.code.domain.app.model.ContentSelector
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ServiceMatchingTest {
    @Test
    fun linkPicksItsServiceSelectorGatedByIncludeServices() {
        val config = AppConfig().apply {
            twchs = ContentSelector(); ins = ContentSelector(); pis = ContentSelector(); fbs = ContentSelector()
        }
        // The manager's static cache is set to the same config object the test passes in.
        AppConfigManager.cachedConfig = config
        val context = RuntimeEnvironment.getApplication()
        fun pick(url: String) = MediaUrlUtils.findContentSelector(context, config, url)

        assertSame(config.twchs, pick("https://www.twitch.tv/videos/123"))
        assertSame(config.ins, pick("https://www.instagram.com/p/ABC/"))
        assertSame(config.pis, pick("https://www.pinterest.com/pin/42/"))
        // The short fb.watch host still counts as Facebook.
        assertSame(config.fbs, pick("https://fb.watch/xyz/"))
        // A host that belongs to no known service gets no selector.
        assertNull(pick("https://example.org/video.mp4"))
        // A service missing from include_services is never matched
        assertTrue(matchTwitch("https://www.twitch.tv/videos/123", "instagram,twitch"))
        // Same link, but the list has no twitch, so there is no match.
        assertFalse(matchTwitch("https://www.twitch.tv/videos/123", "instagram,facebook"))
    }
}
