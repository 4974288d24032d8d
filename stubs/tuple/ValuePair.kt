// Stand-in for Kotlin's Pair under another name, read through first() and second().
package tuple

typealias ValuePair = Pair<*, *>
