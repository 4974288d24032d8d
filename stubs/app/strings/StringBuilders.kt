// Stand-in for an outlined StringBuilder constructor.
package app.strings

object StringBuilders {
    @JvmStatic fun start(text: String) = StringBuilder(text)
}
