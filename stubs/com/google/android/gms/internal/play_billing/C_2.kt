// Stand-in for an obfuscated window helper (hands on to WindowCompat.setDecorFitsSystemWindows).
package com.google.android.gms.internal.play_billing

import android.view.Window
import androidx.core.view.WindowCompat

object C_2 {
    // Fetch2's isUriPath: a content:// or file:// string
    @JvmStatic
    fun H(path: String): Boolean = path.startsWith("content://") || path.startsWith("file://")

    @JvmStatic
    fun K(window: Window, fits: Boolean) = WindowCompat.setDecorFitsSystemWindows(window, fits)
}
