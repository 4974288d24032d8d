// Stand-in for ExoPlayer's renamed CEA-608/708 caption helper (no captions are read).
package captions

object CaptionUtil {
    @JvmStatic
    fun consumeCcData(presentationTimeUs: Long, data: parsing.ParsableBytes, outputs: Array<extractor.TrackSink?>) {}
}
