// Stand-in for a renamed pair type of a library: two values.
package ta

data class ResultPair<out A, out B>(val first: A, val second: B)
