// Stand-in for a logging tree whose messages were stripped.
package logtree

object LogTree {
    @JvmStatic fun debug(args: Array<Any?>) {}
}
