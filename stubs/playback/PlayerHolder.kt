// Stand-in for ExoPlayer's renamed holder of a player (renderer event dispatch).
package playback

class PlayerHolder(@JvmField val player: Any?)
