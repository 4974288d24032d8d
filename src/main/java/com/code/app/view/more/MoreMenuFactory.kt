/*
 * A provider that returns a new MoreMenuViewModel on every get.
 */
package com.code.app.view.more

import provider.ValueProvider

/** Builds the More tab's view model. */
object MoreMenuFactory : ValueProvider {
    override fun get(): Any = MoreMenuViewModel()
}
