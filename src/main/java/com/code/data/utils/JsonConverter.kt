/*
 * Each get call constructs a new DataUtils, so consumers never share one instance.
 */
package com.code.data.utils

import provider.ValueProvider

/** Gives the graph its JSON (de)serializer: a new DataUtils for each consumer that builds with it. */
object JsonConverter : ValueProvider {
    override fun get(): Any = DataUtils()
}
