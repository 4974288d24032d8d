// Stand-in for the player's track-selection override (renamed ExoPlayer internal): a group and the chosen track indices.
package app.tracks

import app.media.ConsentSettings

class TrackOverride(val group: ConsentSettings, val trackIndices: List<Int>)
