// Stand-in for Glide's grouped linked map entries and pool keys (renamed).
package pool

interface PoolKey {
    fun offer()
}

class LinkedEntry(val key: PoolKey?) {
    var values: MutableList<Any?>? = null
    var next: LinkedEntry = this
    var prev: LinkedEntry = this
}
