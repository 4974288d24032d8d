// Stand-in for a renamed logging facade (reports and debug lines go nowhere).
package app.logging

object LogTree {
    @JvmStatic fun reportError() = Unit
    @JvmStatic fun debug(args: Array<Any?>) = Unit
}
