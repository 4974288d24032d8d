// Stand-in for a renamed library's pending file open request.
package pending

class PendingOpen(@JvmField val code: Int, @JvmField val fetcher: Any?)
