// Stand-in for a renamed Kotlin helper that turns a leftover iterator element into an error.
package strings

object StringConcat {
    @JvmStatic
    fun nextAsError(iterator: Iterator<*>): Throwable = IllegalStateException(iterator.next().toString())
}
