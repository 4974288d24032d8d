// Stand-in for an obfuscated Kotlin collections helper: the error for a collection that should be empty.
package B

object i_2 {
    @JvmStatic
    fun d(iterator: Iterator<*>): Throwable = IllegalStateException("Unexpected entry: ${iterator.next()}")
}
