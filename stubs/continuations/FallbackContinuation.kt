// Stand-in for Play services' app set ID fallback continuation.
package continuations

class FallbackContinuation(@JvmField val owner: Any?, @JvmField val kind: Int)
