// Stand-in for ExoPlayer's PsDurationReader.readScrValueFromPack (renamed): no SCR read here (C.TIME_UNSET).
package com.google.android.gms.internal.ads

import com.google.android.exoplayer2.util.ParsableByteArray

object B2_2 {
    /**
     * Leaves the buffer's position untouched.
     */
    @JvmStatic fun c(packetBuffer: ParsableByteArray): Long = -9223372036854775807L
}
