// Stand-in for a renamed full-screen player fragment role (release of its player).
package app.player

import android.view.View
import com.google.android.exoplayer2.Player

class SettingsFragment(@JvmField val contentView: View, @JvmField val controlsView: View) {
    @JvmField var immersive = false
    @JvmField var player: Player? = null
    @JvmField var playerListener: Player.Listener = object : Player.Listener {}
}
