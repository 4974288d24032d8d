/*
 * Each constructor fixes what get builds. The source-only constructor serves kinds 0 and 1, the
 * module-only one any other kind, and the pair constructor always gives kind -1. The !! calls make
 * a missing source or module throw at get time. ViewModelFactory resolves view models through a
 * class-to-provider map.
 */
package com.code.app.view.main.reward

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import module.ViewModule
import provider.ValueProvider

/**
 * Kind 0: the reward profile's view model on the reward manager of source; kind 1: the view model factory over the
 * class-to-provider map of source; with a ViewModule, kind 3: the JSON converter; with a ViewModule and a source:
 * the error reporter.
 */
class RewardProvider private constructor(
    private val module: ViewModule?,
    private val source: sa.a_2<Any>?,
    private val kind: Int
) : ValueProvider {
    constructor(source: sa.a_2<Any>, kind: Int) : this(null, source, kind)

    constructor(module: ViewModule, kind: Int) : this(module, null, kind)

    /**
     * Always kind -1, so get returns the module's error reporter.
     */
    constructor(module: ViewModule, source: sa.a_2<Any>) : this(module, source, -1)

    @Suppress("UNCHECKED_CAST")
    override fun get(): Any = when (kind) {
        -1 -> module!!.reportTracker()
        0 -> RewardProfileViewModel(source!!.get() as RewardManager)
        1 -> ViewModelFactory(source!!.get() as Map<Class<*>, sa.a_2<Any>>)
        else -> module!!.gson()
    }
}

/** Builds each view model through the provider its class is mapped to (or a subclass's). */
class ViewModelFactory(private val providers: Map<Class<*>, sa.a_2<Any>>) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Tries an exact class match first, then the first mapped class that is a subclass of the
        // requested one, in the map's iteration order. With no match it throws
        // IllegalArgumentException. Example: requesting a base class with no exact entry yields
        // whichever subclass entry is iterated first.
        val provider = providers[modelClass]
            ?: providers.entries.firstOrNull { modelClass.isAssignableFrom(it.key) }?.value
            ?: throw IllegalArgumentException("Unknown view model class $modelClass")
        return provider.get() as T
    }
}
