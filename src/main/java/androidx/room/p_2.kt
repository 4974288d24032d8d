// Stand-in for an obfuscated Runnable (androidx.room.p_2): kind 1 asks a list adapter for its next page.
package androidx.room

import app.download.list.BaseListAdapter

class p_2(private val adapter: BaseListAdapter, private val kind: Int) : Runnable {
    override fun run() {
        adapter.retryAction?.invoke()
    }
}
