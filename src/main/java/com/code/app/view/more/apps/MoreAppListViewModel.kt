/*
 * A list view model whose fetch and reload are both no-ops.
 */
package com.code.app.view.more.apps

import app.download.list.BaseListViewModel

/** The maker's other apps list; no screen of this build loads it. */
class MoreAppListViewModel : BaseListViewModel() {
    override fun fetch() {}

    override fun reload() {}
}
