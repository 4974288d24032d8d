// Stand-ins for Glide's renamed DiskCacheWriteLocker lock and its pool.
package locks

class KeyLock {
    @JvmField val lock: java.util.concurrent.locks.Lock = java.util.concurrent.locks.ReentrantLock()
    @JvmField var interestedThreads = 0
}

class KeyLockPool(val kind: Int) {
    /**
     * Keeps nothing, unlike Glide's lock pool, which stores up to ten locks for reuse.
     */
    fun offer(lock: KeyLock) {}
}
