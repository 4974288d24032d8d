// Stand-ins for ExoPlayer's DashMediaSource under another name and its ISO time parser.
package dash

typealias DashPlaybackSource = media.player.DashMediaSource

class IsoTimeParser
