// Stand-in for the data store's compiled lambda singletons (a combiner and a mapper) that no job reaches.
package com.code.data.datastore

/**
 * Both fields are bare objects with no behaviour, so nothing can be invoked on them.
 */
object DataStoreLambdas {
    @JvmField val COMBINER = Any()
    @JvmField val MAPPER = Any()
}
