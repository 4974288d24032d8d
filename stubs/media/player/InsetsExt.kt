// Obfuscated WindowInsetsCompat members (system window insets bottom, left, right), handing on to the real ones.
package media.player

import androidx.core.view.WindowInsetsCompat

@Suppress("DEPRECATION") fun WindowInsetsCompat.a() = systemWindowInsetBottom
@Suppress("DEPRECATION") fun WindowInsetsCompat.b() = systemWindowInsetLeft
@Suppress("DEPRECATION") fun WindowInsetsCompat.c() = systemWindowInsetRight
