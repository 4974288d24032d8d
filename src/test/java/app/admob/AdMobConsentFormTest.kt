/*
 * Writes a consent status into the consent_sdk preferences, runs AdMobProvider.initialize, and
 * then checks through ShadowDialog whether a dialog was shown.
 */
package app.admob

import android.app.Activity
import android.content.Context
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AdMobConsentFormTest {

    private fun initializeWithStatus(status: Int): Activity {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // commit writes synchronously, so initialize sees the status.
        activity.getSharedPreferences("consent_sdk", Context.MODE_PRIVATE).edit().putInt("consent_status", status).commit()
        AdMobProvider().initialize(activity, HashMap())
        return activity
    }

    @Test
    fun consentFormIsShownOnlyWhenConsentIsRequired() {
        // The test expects status 2 to show a dialog, and statuses 3 and 0 not to.
        initializeWithStatus(2)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog != null && dialog.isShowing)
        dialog.dismiss()
    }

    @Test
    fun consentFormIsNotShownWhenConsentIsObtained() {
        initializeWithStatus(3)
        assertNull(ShadowDialog.getLatestDialog())
        initializeWithStatus(0)
        // After status 0, a dialog left from earlier may exist, but it must not be showing; a
        // missing dialog counts as not showing.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing ?: false)
    }
}
