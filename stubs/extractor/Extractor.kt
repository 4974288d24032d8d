// Stand-ins for ExoPlayer's renamed ExtractorOutput and TrackOutput.
package extractor

interface TrackSink

interface OutputSink {
    fun track(id: Int, type: Int): TrackSink
}
