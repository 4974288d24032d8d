// Stand-in for ExoPlayer's renamed video renderer event listener.
package events

interface EventSink
