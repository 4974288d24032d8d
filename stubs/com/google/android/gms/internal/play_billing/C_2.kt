// Stand-in for an obfuscated window helper (hands on to WindowCompat.setDecorFitsSystemWindows).
package com.google.android.gms.internal.play_billing

import android.view.Window
import androidx.core.view.WindowCompat

object C_2 {
    @JvmStatic
    fun K(window: Window, fits: Boolean) = WindowCompat.setDecorFitsSystemWindows(window, fits)
}
