// Stand-in for ExoPlayer's obfuscated PlayerNotificationManager (A4.m_2); not created by the app's current code paths
package A4

import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.F0_2

open class m_2 {
    @JvmField var u: Any? = null
    @JvmField var s = false
    @JvmField val g = Handler(Looper.getMainLooper())
    /**
     * Only notes whether a player is set; this stub shows no notification, unlike ExoPlayer's
     * setPlayer.
     */
    open fun c(player: F0_2?) { s = player != null }
}
