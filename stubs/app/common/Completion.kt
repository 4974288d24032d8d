// Stand-in for a renamed kotlin.Unit reference.
package app.common

object Completion {
    @JvmField val INSTANCE = Unit
}
