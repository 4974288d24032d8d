// Stand-in for ExoPlayer's Util.SDK_INT (renamed).
package util

object DeviceInfo {
    @JvmField val SDK_INT = android.os.Build.VERSION.SDK_INT
}
