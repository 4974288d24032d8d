// Stand-in for a renamed pair type: Kotlin's Pair.
package tuples

typealias Tuple2 = Pair<*, *>
