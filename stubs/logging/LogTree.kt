// Stand-in for a logging tree whose messages were stripped.
package logging

object LogTree {
    @JvmStatic
    fun error() {}

    @JvmStatic
    fun warn() {}
}
