/*
 * Three untyped view slots, each null until something assigns it.
 */
package bindings

/** The More tab's views, looked up in MoreTabFragment.createContentView. */
class MoreTabBinding {
    var recyclerView: Any? = null
    var container: Any? = null
    var toolbar: Any? = null
}
