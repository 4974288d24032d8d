// Stand-in for ExoPlayer's obfuscated surface listener (D_2.b = the player, Q0 = set its video surface).
package com.google.android.exoplayer2

class SurfacePlayer {
    fun Q0(surface: android.view.Surface?) = Unit
}

class D_2 {
    @JvmField val b = SurfacePlayer()
}
