// Stand-in for OneSignal's obfuscated application-service runnable (a_2.b runs a waiter b_2).
package com.onesignal.core.internal.application.impl

object a_2 {
    @JvmStatic fun b(waiter: com.onesignal.common.threading.b_2) = Unit
}
