/*
 * Creates a new MoreAppListViewModel on every get, never a shared one.
 */
package moreapps

import com.code.app.view.more.apps.MoreAppListViewModel
import provider.ValueProvider

/** Builds the more-apps view model. */
object MoreAppListFactory : ValueProvider {
    override fun get(): Any = MoreAppListViewModel()
}
