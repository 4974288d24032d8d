// Stand-in for the transport runtime's synchronization guard's critical section (sync.GuardedAction).
package sync

interface GuardedAction {
    fun scheduleNext(): Any?
}
