// Stand-in for ExoPlayer HLS's media period and sample stream wrapper (the served wrapper is package-private, so app code cannot name it); no job runs through them.
package com.google.android.exoplayer2.source.hls

import mediasource.TrackGroupArray

class HlsMediaPeriod {
    @JvmField var T = 0
    /**
     * Always empty, so there are no sample stream wrappers to prepare.
     */
    @JvmField val V = arrayOf<HlsSampleStreamWrapper>()
    @JvmField var U: TrackGroupArray? = null
    @JvmField val S = Callback()

    class Callback {
        fun onPrepared(period: HlsMediaPeriod) {}
        fun onPeriodPrepared(period: HlsMediaPeriod) {}
    }
}

class HlsSampleStreamWrapper {
    @JvmField val k0 = TrackGroupArray()
    fun c() {}
}
