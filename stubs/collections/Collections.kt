// Stand-ins for RecyclerView's renamed holder maps: an ArrayMap (the real SimpleArrayMap) and a LongSparseArray's storage.
package collections

open class ItemMap(capacity: Int) : androidx.collection.SimpleArrayMap<Any?, Any?>(capacity)

class LongItemArray {
    @JvmField var values = arrayOfNulls<Any>(0)
    @JvmField var garbage = false

    /**
     * Counts every slot, DELETED ones included, and never compacts when garbage is set, while
     * LongSparseArray compacts first and counts only live entries.
     */
    fun size() = values.size
    fun valueAt(index: Int) = values[index]
}

object ArraySentinels {
    @JvmField val DELETED = Any()
}
