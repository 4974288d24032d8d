// Stand-in for OneSignal's obfuscated in-app message animation helper (com.onesignal.inAppMessages.internal.display.impl.h_2)
package com.onesignal.inAppMessages.internal.display.impl

object h_2 {
    @JvmStatic fun a(view: android.view.View?, animation: android.animation.ValueAnimator) {}
}
