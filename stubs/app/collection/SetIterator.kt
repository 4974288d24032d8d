// Stand-in for collection's renamed ArraySet iterator.
package app.collection

class SetIterator(set: Collection<*>) : Iterator<Any?> by set.iterator()
