// Stand-in for Play services' obfuscated GoogleApiAvailability (o5.e_2, o5.f_2); Play services are not available here
package o5

import android.content.Context

class e_2 {
    /**
     * This always gives 1, whatever the device, unlike GoogleApiAvailability, which checks the
     * installed Play services.
     */
    fun d(context: Context, minVersion: Int) = 1
    companion object { @JvmField val d = e_2() }
}

object f_2 { @JvmField val a = 0 }
