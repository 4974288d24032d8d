// Stand-in for ExoPlayer's renamed DecoderCounters.
package decoder

class DecodeCounters
