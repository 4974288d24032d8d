/*
 * Receives a loaded consent form and shows it over the activity only when the owner's consentInfo
 * is set and its stored status is 2. A form can be shown only once. A repeated show or a missing
 * window reports an I_2 error and hands off to ConsentDismissAction, which loads a fresh form.
 */
package app.admob

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import com.google.android.gms.internal.consent_sdk.I_2
import com.google.android.gms.internal.consent_sdk.e_2
import com.google.android.gms.internal.consent_sdk.g_2
import com.google.android.gms.internal.consent_sdk.j
import com.google.android.gms.internal.play_billing.C_2
import z6.b_2
import java.util.Objects

class ConsentFormListener(
    val owner: AdMobProvider,
    val context: Context
) : b_2 {

    // Shows the loaded form in a full-screen translucent dialog when the stored consent status is 2
    override fun d(form: g_2) {
        val consentInfo = owner.consentInfo
        if (consentInfo != null) {
            val ready = synchronized(consentInfo.d) { consentInfo.e }
            // The status is read from stored preferences only after initialize has set e; before
            // that it counts as 0, and the form is not shown.
            val consentStatus = if (!ready) 0 else consentInfo.a.b.getInt("consent_status", 0)
            if (consentStatus == 2) {
                val activity = context as Activity
                val dismissAction = ConsentDismissAction(owner, context)
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    throw IllegalStateException("Method must be call on main thread.")
                }
                // h flips only once per form; on a second attempt, the error message depends on l
                // and a new form is requested.
                if (!form.h.compareAndSet(false, true)) {
                    I_2(
                        3,
                        if (true != form.l) "ConsentForm#show can only be invoked once."
                        else "Privacy options form is being loading. Please try again later."
                    ).a()
                    dismissAction.onFormDismissed()
                } else {
                    val formView = form.g
                    val formLoader = formView.c
                    Objects.requireNonNull(formLoader)
                    formView.b.post(j(formLoader, 0))
                    // The lifecycle callbacks are registered on form.a and kept in form.k, and
                    // form.b.a records the activity.
                    val lifecycleCallbacks = e_2(form, activity)
                    form.a.registerActivityLifecycleCallbacks(lifecycleCallbacks)
                    form.k.set(lifecycleCallbacks)
                    form.b.a = activity
                    val dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
                    dialog.setContentView(form.g)
                    // Not cancelable, so the back key does not close the dialog.
                    dialog.setCancelable(false)
                    val window = dialog.window
                    if (window == null) {
                        I_2(3, "Activity with null windows is passed in.").a()
                        dismissAction.onFormDismissed()
                    } else {
                        window.setLayout(-1, -1)
                        window.setBackgroundDrawable(ColorDrawable(0))
                        window.setFlags(16777216, 16777216)
                        C_2.K(window, false)
                        // The dismiss action is stored in form.j before show, and form.f keeps the
                        // dialog once it is shown.
                        form.j.set(dismissAction)
                        dialog.show()
                        form.f = dialog
                        form.g.a("UMP_messagePresented", "")
                    }
                }
            }
        }
    }
}
