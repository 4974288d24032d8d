/*
 * Checks that a MultiTypeHolder of kind 0 with a default AppConfig starts no activity when it
 * receives onResult(true).
 */
package app.holder

import androidx.fragment.app.FragmentActivity
import com.code.domain.app.model.AppConfig
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MultiTypeHolderTest {
    @Test
    fun updateReportedWithoutUpdateLinkOpensNothing() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        MultiTypeHolder(0, activity, AppConfig()).onResult(true)
        // nextStartedActivity is null when no intent was started, so a missing update link must
        // not start a browser or any other screen.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
