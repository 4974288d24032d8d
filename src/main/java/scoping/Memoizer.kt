/*
 * Caches a provider's first value using double-checked locking; InstanceHolder wraps a value that
 * already exists.
 */
package scoping

import inject.NavigatorProvider
import provider.ValueProvider

/**
 * A provider that builds its value once, on the first get(), and gives that same value after: memoize wraps a
 * provider for every consumer of the graph, lazy gives one consumer a handle that builds on first use.
 */
class Memoizer private constructor(private var source: sa.a_2<Any>?) : ValueProvider, NavigatorProvider {
    @Volatile
    private var value: Any? = UNSET

    override fun get(): Any {
        var result = value
        // The unlocked read skips the lock once the value is built; the second read under the lock
        // stops two threads from both calling source.
        if (result === UNSET) {
            synchronized(this) {
                result = value
                if (result === UNSET) {
                    result = source!!.get()
                    value = result
                    // The source is no longer needed once its value is held.
                    source = null
                }
            }
        }
        return result!!
    }

    companion object {
        private val UNSET = Any()

        /**
         * An existing Memoizer is returned as it is, so wrapping twice never adds a second cache.
         */
        @JvmStatic
        fun memoize(source: sa.a_2<Any>): ValueProvider = source as? Memoizer ?: Memoizer(source)

        @JvmStatic
        fun lazy(source: sa.a_2<Any>): NavigatorProvider = source as? Memoizer ?: Memoizer(source)
    }
}

/** Lazy handles under the name the fragment injectors use. */
object Lazies {
    @JvmStatic
    fun of(source: sa.a_2<Any>): NavigatorProvider = Memoizer.lazy(source)
}

/** A provider of one value that already exists (the application, the view model map). */
class InstanceHolder(private val instance: Any) : ValueProvider {
    /**
     * Returns the same instance on every get.
     */
    override fun get(): Any = instance
}
