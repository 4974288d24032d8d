// Stand-ins for RecyclerView's renamed ViewInfoStore records, pooled with the real Pools.SimplePool.
package recycler

import androidx.core.util.Pools

open class ItemHolder

open class ItemInfo

class ItemRecord {
    @JvmField var flags = 0
    @JvmField var preInfo: ItemInfo? = null
    @JvmField var postInfo: ItemInfo? = null

    companion object {
        @JvmField val pool = Pools.SimplePool<ItemRecord>(20)

        @JvmStatic fun obtain(): ItemRecord = pool.acquire() ?: ItemRecord()
    }
}
