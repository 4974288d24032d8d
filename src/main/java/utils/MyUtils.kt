/*
 * Turns millisecond durations into clock text.
 */
package utils

/** Small formatting helpers of the player control. */
object MyUtils {
    /** mm:ss, or h:mm:ss from one hour on. */
    @JvmStatic
    fun formatDuration(ms: Long): String {
        val seconds = ms / 1000
        val h = seconds / 3600
        val m = seconds / 60 % 60
        val s = seconds % 60
        // For example, 3,725,900 ms gives 3725 s, so h=1, m=2, s=5 and the result is "1:02:05".
        // Leftover milliseconds are dropped.
        return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
    }
}
