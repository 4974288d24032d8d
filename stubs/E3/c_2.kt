// Stand-in for ExoPlayer's obfuscated MediaSessionConnector (E3.c_2)
package E3

import com.google.android.exoplayer2.F0_2

class c_2 {
    var player: F0_2? = null
    /**
     * Only stores the player; this stub registers no listener on it.
     */
    fun e(player: F0_2?) { this.player = player }
}
