/*
 * Reloads the consent form through the owner's showConsentForm each time onFormDismissed runs,
 * whether the form was dismissed or could not be shown.
 */
package app.admob

import android.content.Context

class ConsentDismissAction(
    val owner: AdMobProvider,
    val context: Context
)
{

    fun onFormDismissed() {
        val consentInfo = owner.consentInfo
        if (consentInfo != null) {
            val ready = synchronized(consentInfo.d) { consentInfo.e }
            if (ready) {
                consentInfo.a.b.getInt("consent_status", 0)
            }
        }
        owner.showConsentForm(context)
    }

}
