// Stand-in for ExoPlayer's ListenerSet event (events.ListenerEvent): run on each listener.
package events

interface ListenerEvent {
    fun invoke(o: Any?)
}
