// Stand-in for obfuscated kotlin.collections functions: P (dropLast(1)) and d0 (sortedWith), handing on to them.
package kotlin.collections

object k_2 {
    @JvmStatic fun <T> P(list: List<T>): List<T> = list.dropLast(1)
    @JvmStatic fun <T> d0(items: Iterable<T>, comparator: Comparator<in T>): List<T> = items.sortedWith(comparator)
}
