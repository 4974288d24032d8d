/*
 * Runs the adapter's retry action if one is set; with none set, run does nothing.
 */
package androidx.room

import app.download.list.BaseListAdapter

/** Kind 1: asks a list adapter for its next page. */
class LoadMoreRunnable(private val adapter: BaseListAdapter, private val kind: Int) : Runnable {
    override fun run() {
        adapter.retryAction?.invoke()
    }
}
