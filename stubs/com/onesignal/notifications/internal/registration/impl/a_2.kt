// Stand-in for OneSignal's permission dialog handler (obfuscated); the SDK is not served.
package com.onesignal.notifications.internal.registration.impl

import android.app.Activity
import android.content.DialogInterface

class a_2 {
    object b {
        @JvmStatic
        fun h(handler: a_2?, activity: Activity?, dialog: DialogInterface?, which: Int) = Unit
    }
}
