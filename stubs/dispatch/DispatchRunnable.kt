// Stand-in for ExoPlayer's renamed event-dispatch runnable (no listener).
package dispatch

class DispatchRunnable(val kind: Int, val holder: Any?, val value: Any?) : Runnable {
    override fun run() {}
}
