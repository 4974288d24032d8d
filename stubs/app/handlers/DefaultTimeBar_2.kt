// Stand-in for obfuscated members called on ExoPlayer's real DefaultTimeBar (k0 = scrubber scale, b = seek bounds)
package app.handlers

import android.graphics.Rect
import com.google.android.exoplayer2.ui.DefaultTimeBar

var DefaultTimeBar.k0: Float
    get() = 1f
    set(value) {}

val DefaultTimeBar.b: Rect get() = Rect(0, 0, width, height)
