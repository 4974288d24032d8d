// Stand-in for Play Billing's timeout runnable (renamed; delivers nothing).
package callbacks

class TaskRunnable(val kind: Int, val client: Any?, val callback: Any?, val flag: Boolean) : Runnable {
    override fun run() {}
}
