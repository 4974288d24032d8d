// Stand-in for ExoPlayer's obfuscated ConcatenatingMediaSource (d4.p_2) and DefaultShuffleOrder (d4.f0_2)
package d4

import com.google.android.exoplayer2.h0_2

class p_2 {
    val items = ArrayList<h0_2>()
    fun H() = items.size
    fun D() = items.clear()
    fun addMediaSource(item: h0_2) = items.add(item)
}

class f0_2(val shuffledIndices: IntArray, val random: java.util.Random)
