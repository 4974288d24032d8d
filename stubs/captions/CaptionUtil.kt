// Stand-in for ExoPlayer's renamed CEA-608/708 caption helper (no captions are read).
package captions

object CaptionUtil {
    /**
     * Does nothing, while ExoPlayer's caption helper writes the caption data to the outputs as
     * samples.
     */
    @JvmStatic
    fun consumeCcData(presentationTimeUs: Long, data: com.google.android.exoplayer2.util.ParsableByteArray, outputs: Array<extractor.TrackSink?>) {}
}
