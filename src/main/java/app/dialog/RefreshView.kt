/*
 * allowRefresh turns pull-to-refresh on or off; the listener runs on each pull.
 */
package app.dialog

/** A view that the user pulls to reload its list. */
interface RefreshView {
    var allowRefresh: Boolean

    fun setRefreshListener(listener: () -> Unit)
}
