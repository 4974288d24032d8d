// Stand-in for ExoPlayer's UTC timing load callback (renamed).
package timesync

class TimeSyncCallback(val mediaSource: Any?, val kind: Int)
