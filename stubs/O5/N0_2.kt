// Stand-in for the UMP consent info request task: keeps the stored status, then loads the form for the listener.
package O5

import android.app.Activity
import com.google.android.gms.internal.consent_sdk.g_2
import z6.b_2

class N0_2(val requester: Any, val activity: Activity, val params: Any, val listener: b_2, val failure: Any, val kind: Int) : Runnable {
    override fun run() = listener.d(g_2(activity))
}
