/*
 * A ValueProvider whose kind decides which source get reads.
 */
package com.code.app.utils

import module.ViewModule
import provider.ValueProvider

/**
 * With a ViewModule (first the HTTP client, second the JSON converter): kind 1 the error reporter, kind 2 the JSON
 * converter, kind 3 the HTTP client. With the ad metrics and the preferences: the preferences (the main screen's).
 */
class UtilsProvider(
    private val module: ViewModule?,
    private val first: sa.a_2<Any>,
    private val second: sa.a_2<Any>,
    private val kind: Int
) : ValueProvider {
    /**
     * Kind 0 falls to the else branch, so get returns preferences.
     */
    constructor(adMetrics: sa.a_2<Any>, preferences: sa.a_2<Any>) : this(null, adMetrics, preferences, 0)

    override fun get(): Any = when (kind) {
        // Needs a module: when it is null, !! throws a NullPointerException. Kind 2, like any kind
        // other than 1 and 3, reads second.
        1 -> module!!.reportTracker()
        3 -> first.get()
        else -> second.get()
    }
}
