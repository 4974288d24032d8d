// Stand-in for ExoPlayer's EventMessage: the real class.
package metadata

typealias EventMessage = com.google.android.exoplayer2.metadata.emsg.EventMessage
