// Stand-in for ExoPlayer's renamed RTP data spec.
package rtp

class RtpDataSpec(val uri: android.net.Uri)
