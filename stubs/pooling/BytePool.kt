// Stand-in for Glide's ArrayPool (renamed): hands out fresh byte arrays.
package pooling

class BytePool {
    fun get(size: Int, type: Class<*>): Any = ByteArray(size)
    /**
     * This drops the array, while Glide's ArrayPool keeps it for reuse by later get calls.
     */
    fun put(array: Any) {}
}
