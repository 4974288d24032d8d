// Stand-in for an RPC client's pending request map (renamed).
package requests

class PendingRequests {
    @JvmField val requests = HashMap<String?, Any?>()
}
