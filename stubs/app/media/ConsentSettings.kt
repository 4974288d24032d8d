// Stand-in for the player's track group (renamed ExoPlayer internal): its track type.
package app.media

class ConsentSettings(val type: Int)
