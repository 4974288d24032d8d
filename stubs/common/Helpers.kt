// Stand-in for renamed Kotlin stdlib helpers: fromEnd(n, list) is the n-th element from the end, concat joins two strings.
package common

object Helpers {
    @JvmStatic fun fromEnd(n: Int, list: List<String>): String = list[list.size - n]
    @JvmStatic fun concat(a: String?, b: String?): String = a + b
}
