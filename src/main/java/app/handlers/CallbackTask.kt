/*
 * run does nothing; kind, target and flag are only stored.
 */
package app.handlers

class CallbackTask(val kind: Int, val target: Any?, val flag: Boolean) : Runnable {
    override fun run() = Unit
}
