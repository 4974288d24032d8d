/*
 * Two listeners bound to one PlayerControlView. PlayerEventListener passes progress to the
 * control's time texts and refreshes the shown title on every state change. ScrubListener waits
 * until the user lets go of the time bar before seeking.
 */
package listeners

import android.widget.TextView
import com.code.app.R
import com.code.app.mediaplayer.PlaybackState
import com.code.app.mediaplayer.PlayerListener
import com.code.app.view.main.player.PlayerControlView
import com.google.android.exoplayer2.ui.TimeBar

/** Shows the current item's title and the player's progress in the control's texts. */
class PlayerEventListener(val view: PlayerControlView) : PlayerListener {
    /**
     * Hands position and total to the view's static updateTimes unchanged.
     */
    override fun onProgress(current: Long, total: Long) = PlayerControlView.updateTimes(view, current, total)

    override fun onPlaybackStateChanged(state: PlaybackState) {
        // getOrNull keeps an index outside the playlist, such as 3 in a three-item list, from
        // throwing; the text is then set to null.
        val item = view.playerManager.playlist.getOrNull(view.playerManager.getCurrentPlaylistIndex())
        // The title goes into the TextView whose id is mediaroute_button.
        view.findViewById<TextView>(R.id.mediaroute_button).text = item?.title
    }

    override fun needsProgressUpdates() = true
}

/** Seeks the player to where the user lets go of the time bar. */
class ScrubListener(val view: PlayerControlView) : TimeBar.OnScrubListener {
    override fun onScrubStart(timeBar: TimeBar, position: Long) {}

    override fun onScrubMove(timeBar: TimeBar, position: Long) {}

    override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
        // A canceled scrub returns here, leaving the position unchanged.
        if (canceled) return
        val player = view.playerManager
        // Stays in the current window, moves only the position within it, and passes the current
        // isPlaying state along.
        player.seekToWindow(player.getCurrentWindowIndex(), position, player.isPlaying())
    }
}
