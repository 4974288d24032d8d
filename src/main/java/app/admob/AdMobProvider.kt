/*
 * Supplies AdMob loaders for each slot type, starts the Mobile Ads SDK and runs the consent flow.
 * initialize installs the test device configuration and starts the SDK. Only for an Activity, it
 * then stores consentInfo and queues a consent request carrying a ConsentFormListener.
 * showConsentForm loads a form for a new ConsentFormListener, which shows it only when the stored
 * status is 2. The ConsentDismissAction that listener creates calls showConsentForm again whenever
 * it runs.
 */
package app.admob

import G4.p_2
import O5.N0_2
import X3.ErrorCallback
import android.app.Activity
import android.content.Context
import android.os.Looper
import com.adsource.lib.AdLoader
import com.adsource.lib.AdProvider
import com.adsource.lib.AdUnitConfig
import com.code.app.view.main.MainActivity
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.internal.consent_sdk.E_2
import com.google.android.gms.internal.consent_sdk.I_2
import com.google.android.gms.internal.consent_sdk.J_2
import com.google.android.gms.internal.consent_sdk.q
import com.google.android.gms.internal.measurement.q1_2

class AdMobProvider : AdProvider() {

    /**
     * Set only by initialize for an Activity context, and reset to null by attachActivity; while
     * it is null, both consent listeners skip the status check.
     */
    var consentInfo: J_2? = null

    override fun attachActivity(activity: MainActivity) {
        super.attachActivity(activity)
        consentInfo = null
    }

    override fun createBannerLoader(context: Context, config: AdUnitConfig): AdLoader =
        BannerAdLoader(context, config, adManager)

    /**
     * Both typed slots share TypedAdLoader and differ only in the last argument: 0 here, 1 for the
     * secondary slot.
     */
    override fun createPrimaryTypedLoader(context: Context, config: AdUnitConfig): AdLoader =
        TypedAdLoader(context, config, 0)

    override fun createPrimaryDisplayLoader(context: Context, config: AdUnitConfig): AdLoader =
        DisplayAdLoader(context, config, adManager)

    override fun createSecondaryDisplayLoader(context: Context, config: AdUnitConfig): AdLoader =
        DisplayAdLoader(context, config, adManager)

    override fun createPlainLoader(context: Context, config: AdUnitConfig): AdLoader =
        PlainAdLoader(context, config)

    override fun createSecondaryTypedLoader(context: Context, config: AdUnitConfig): AdLoader =
        TypedAdLoader(context, config, 1)

    override fun getProviderName(): String = "admob"

    override fun initialize(context: Context, extra: HashMap<String, Any?>) {
        val ids: MutableList<String> = mutableListOf(
            "B3EEABB8EE11C2BE770B684D95219ECB",
            "F286B7DBC2D6F536AF8201BE77F3CA4A",
            "65B348A79A73FAB64273B79B2F0BB003",
            "ECD1ED43EDB95BAC38C4CE839DD1E276",
            "A20C22DBDA60EB2FAC27AB1195D100A9",
            "DC06526F8F0D867CA03EEC634FA00FB7",
            "405E20C80D08AF196DA79C2A5B77653C"
        )
        val testDeviceIds = ArrayList<String>()
        testDeviceIds.clear()
        testDeviceIds.addAll(ids)
        // The seven hashed ids are installed through MobileAds.setRequestConfiguration before
        // initialize, so they cover every later request.
        val requestConfiguration = p_2(testDeviceIds)
        MobileAds.setRequestConfiguration(requestConfiguration)
        MobileAds.initialize(context.applicationContext)
        (context as? Activity)?.let { activity ->
            val debugSettingsBuilder = q1_2(context, 26)
            // Two more hashed ids go into the list in the builder's d field before m() builds the
            // debug settings.
            @Suppress("UNCHECKED_CAST")
            (debugSettingsBuilder.d as ArrayList<String>).add("3A74E5D18B445D97DEBC5117D04A6170")
            @Suppress("UNCHECKED_CAST")
            (debugSettingsBuilder.d as ArrayList<String>).add("8A234E3F8C26DC6CBAAD8081360D5EA7")
            val debugSettings = debugSettingsBuilder.m()
            val paramsBuilder = i5.k_2()
            paramsBuilder.b = debugSettings
            val params = l5.p_2(paramsBuilder)
            // May be null; then consentInfo becomes null and no consent request is sent.
            val info = (com.google.android.gms.internal.consent_sdk.b_2.b(context).h as E_2).zza_2() as J_2?
            consentInfo = info
            if (info != null) {
                val listener = ConsentFormListener(this, context)
                val failureCallback = ErrorCallback(4)
                // Sets e under d's lock; the consent listeners read e under the same lock and
                // treat the status as 0 until it is true.
                synchronized(info.d) {
                    info.e = true
                }
                val requester = info.b
                // The task carries the activity, the debug params, the listener and
                // ErrorCallback(4), and runs on the executor held in requester.d.
                val requestTask = N0_2(requester, activity, params, listener, failureCallback, 5)
                (requester.d as q).execute(requestTask)
            }
        }
    }

    fun showConsentForm(context: Context) {
        // Non-Activity contexts return silently, since ConsentFormListener casts its context to
        // Activity.
        if ((context is Activity).not()) { return }
        val listener = ConsentFormListener(this, context)
        val callback = ErrorCallback(5)
        val formFactory = (com.google.android.gms.internal.consent_sdk.b_2.b(context).f as E_2)
            .zza_2() as com.google.android.gms.internal.consent_sdk.h_2
        // Checked after the factory lookup but before any form is built; off the main thread this
        // throws.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalStateException("Method must be call on main thread.")
        }
        val formSource = formFactory.b.get() as com.google.android.gms.internal.consent_sdk.i_2?
        if (formSource == null) {
            // Without a form source, the callback gets an I_2 error and nothing is loaded.
            callback.f(I_2(3, "No available form can be built.").a())
        } else {
            // Wires up the form's providers and loads it with the listeners above
            val formBuilder = formFactory.a.zza_2() as com.google.android.gms.internal.consent_sdk.c_2
            val component = formBuilder.a
            val contextModule = component.c as u1.b_2
            val sharedProvider = E_2.a(e5.i_2(contextModule, 25))
            val sourceModule = u1.b_2(formSource, 21)
            val formHolder = r7.c_2(24, false)
            val componentModule = component.c as u1.b_2
            val componentProvider = component.d as E_2
            val innerProvider = V6.b_2(
                componentModule,
                sharedProvider,
                component.g as E_2,
                component.J as Z0.t_2,
                formHolder,
                componentProvider,
                9
            )
            val combinedProvider = Z0.c_2(21, sharedProvider, innerProvider)
            val formProvider = E_2.a(
                V6.b_2(
                    componentModule,
                    component.e as E_2,
                    sharedProvider,
                    componentProvider,
                    sourceModule,
                    combinedProvider,
                    8
                )
            )
            if (formHolder.c != null) {
                throw IllegalStateException()
            }
            // zza_2 is asked for the form only after the provider is installed; a holder that
            // already held one would have thrown above.
            formHolder.c = formProvider
            (formHolder.zza_2() as com.google.android.gms.internal.consent_sdk.g_2).a(listener, callback)
        }
    }
}
