/*
 * Wraps a player view and connects it to the shared playback controller. On inflate it configures
 * the player view and registers an event listener, a view switcher, a scrub listener on the time
 * bar and a click handler on the next-track button. On detach it removes those registrations
 * again. updateTimes writes the formatted position and duration into the controller's text fields.
 * Layout-editor previews skip both setup and cleanup.
 */
package com.code.app.view.main.player

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.code.app.R
import com.code.app.mediaplayer.MediaPlayerHolder
import com.code.app.mediaplayer.PlaybackController
import com.code.app.mediaplayer.PlayerListenerWrapper
import com.code.app.mediaplayer.PlayerViewController
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.StyledPlayerView
import app.handlers.ClickHandler
import listeners.PlayerEventListener
import listeners.ScrubListener
import utils.MyUtils

class PlayerControlView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private var attached = false
    /**
     * Kept so that the same switcher instance that was added can be removed on detach.
     */
    private var playerViewController: PlayerViewController? = null
    private lateinit var playerView: StyledPlayerView
    /**
     * Assigned in onFinishInflate, so reading it before inflation, or at any time in edit mode,
     * throws.
     */
    lateinit var playerManager: PlaybackController

    private val playerListener = PlayerEventListener(this)
    private val scrubListener = ScrubListener(this)

    override fun onDetachedFromWindow() {
        // The layout editor preview made no registration.
        if (!isInEditMode) {
            playerView.findViewById<DefaultTimeBar>(R.id.exo_progress)?.removeListener(scrubListener)
            playerManager.listeners.removeAll(PlayerListenerWrapper(playerListener))
            playerManager.stopProgressIfIdle()
            playerViewController?.let(playerManager::removePlayerViewSwitcher)
        }
        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Previews stop here and leave playerView and playerManager uninitialized, which is why
        // detach also checks isInEditMode.
        if (isInEditMode) return

        playerView = findViewById(R.id.main_browser)

        playerView.setControllerHideOnTouch(false)
        playerView.findViewById<TextView>(R.id.mediaroute_button).apply {
            isSelected = true
            isEnabled = true
        }
        playerView.setShowBuffering(StyledPlayerView.SHOW_BUFFERING_WHEN_PLAYING)
        playerView.showController()

        playerManager = MediaPlayerHolder.getInstance(context)
        playerManager.addListener(playerListener)

        playerViewController = PlayerViewController(playerView)
        playerManager.addPlayerViewSwitcher(playerViewController!!)

        playerView.findViewById<DefaultTimeBar>(R.id.exo_progress).addListener(scrubListener)
        playerView.findViewById<ImageButton>(R.id.next_track).setOnClickListener(ClickHandler(this, 8))
    }

    companion object {
        private const val DEFAULT_VALUE = 0

        @JvmStatic
        fun updateTimes(view: PlayerControlView, position: Long, duration: Long) {
            val currentPosition = view.playerView.findViewById<TextView>(R.id.exo_position)
            // The position label is updated on every call, and a missing label is skipped.
            currentPosition?.text = MyUtils.formatDuration(position)

            val durationView = view.playerView.findViewById<TextView>(R.id.exo_duration)
            if (durationView != null) {
                // Only fill in the duration while it still shows the placeholder
                if (durationView.text == "00:00" && duration > DEFAULT_VALUE)
                    durationView.text = MyUtils.formatDuration(duration)
            }
        }
    }

}
