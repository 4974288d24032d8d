// Stand-in for Fetch2's InterruptMonitor (renamed).
package monitor

interface InterruptCheck {
    fun isInterrupted(): Boolean
}
