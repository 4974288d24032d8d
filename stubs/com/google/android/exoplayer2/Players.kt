// Stand-ins for ExoPlayer's obfuscated player impl holder (D_2; b.Q0 sets the video surface), analytics queue holder (m0_2) and listener holder (v0_2).
package com.google.android.exoplayer2

import analytics.AnalyticsCollector

class D_2(@JvmField val b: Player = Player()) {
    class Player {
        @JvmField var q0: Q_2? = null
        @JvmField val T = AnalyticsCollector()

        /**
         * Ignores the surface, so no video is ever rendered.
         */
        fun Q0(surface: android.view.Surface?) = Unit
    }
}

class m0_2(@JvmField val c: Collector) {
    class Collector(@JvmField val player: F0_2) {
        @JvmField val periodTracker = tracking.PeriodTracker()
    }
}

class v0_2 {
    @JvmField var i: Any? = null
}
