/*
 * A one-method provider interface plus a second name for it; the alias adds no type, so both names
 * accept the same objects.
 */
package inject

/** A dependency handed to a screen lazily: the first get() builds it, later calls give the same value. */
interface NavigatorProvider {
    fun get(): Any
}

/** The same lazy handle under the name the More tab's fields use. */
typealias LazyProvider = NavigatorProvider
