// Stand-ins for the player controls' track-selection internals (renamed ExoPlayer UI pieces) that the track popup's click uses.
package app.handlers

import app.media.ConsentSettings
import app.tracks.TrackOverride
import com.google.android.exoplayer2.F0_2

class TrackGroupInfo(val mediaGroup: ConsentSettings)

class TrackInfo(val group: TrackGroupInfo, val index: Int, val name: String)

class TrackSettingsAdapter { val labels = arrayOfNulls<String>(2) }

class TrackPanel { val settingsAdapter = TrackSettingsAdapter() }

class TrackControlView { val popup = android.widget.PopupWindow() }

class TrackListAdapter(val type: Int, val panel: TrackPanel, val controlView: TrackControlView)

class TrackParameters {
    fun toBuilder() = Builder()

    /**
     * Each call ignores its argument and build returns new parameters, while ExoPlayer's builder
     * keeps overrides and disabled types.
     */
    class Builder {
        fun setOverride(override: TrackOverride) = this
        fun withTrackType(type: Int) = this
        fun clearType(type: Int) = this
        fun excludeType(type: Int) = this
        fun clearExclusions() = this
        fun build() = TrackParameters()
    }
}

fun F0_2.e0() = TrackParameters()

fun F0_2.V(parameters: TrackParameters) {}
