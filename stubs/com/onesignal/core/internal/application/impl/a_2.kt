// Stand-in for OneSignal's obfuscated application service; runs the posted runnable; b runs a waiter (nothing to wait for).
package com.onesignal.core.internal.application.impl

class a_2 {
    companion object {
        @JvmStatic
        fun a(service: a_2, runnable: Runnable, other: a_2) = runnable.run()

        @JvmStatic
        fun b(waiter: com.onesignal.common.threading.b_2) = Unit
    }
}
