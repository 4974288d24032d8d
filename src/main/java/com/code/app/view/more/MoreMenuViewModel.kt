/*
 * fetch and reload are no-ops, so calling them leaves the rows unchanged.
 */
package com.code.app.view.more

import app.download.list.BaseListViewModel

/** The More tab's menu: MoreTabFragment.buildMenuItems fills reset itself, so there is nothing to load. */
class MoreMenuViewModel : BaseListViewModel() {
    override fun fetch() {}

    override fun reload() {}
}
