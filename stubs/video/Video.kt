// Stand-ins for ExoPlayer's renamed video size and video event listener runnable (no listener).
package video

class FrameSize

class VideoEventRunnable(val holder: Any?, val value: Any?, val kind: Int) : Runnable {
    override fun run() {}
}
