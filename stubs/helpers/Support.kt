// Stand-in for an obfuscated helper: string joining and handing a built format to a track.
package helpers

object Support {
    @JvmStatic fun concat(vararg parts: String?): String = parts.joinToString("")

    @JvmStatic fun outputFormat(builder: com.google.android.exoplayer2.P_2, track: extractor.TrackSink) {}
}
