// Stand-in for the UMP consent-form-loaded listener.
package z6

import com.google.android.gms.internal.consent_sdk.g_2

interface b_2 {
    fun d(form: g_2)
}
