// Stand-in for a renamed countdown future (completes at zero).
package app.sync

class PendingCounter(@JvmField var remaining: Long) {
    @JvmField val lock = Any()
    @JvmField var cancelled = false
    fun complete() = Unit
    fun fail(error: Throwable) = Unit
}
