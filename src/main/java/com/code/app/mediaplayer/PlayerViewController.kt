package com.code.app.mediaplayer

import com.google.android.exoplayer2.ui.StyledPlayerView

/** The player control's view switcher: PlaybackController binds its current player to this view. */
class PlayerViewController(playerView: StyledPlayerView) : StyledPlayerViewSwitcher(playerView)
