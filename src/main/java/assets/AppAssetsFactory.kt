/*
 * get returns the AppAssetsManager object itself, the same instance on every call.
 */
package assets

import com.code.app.view.main.utils.AppAssetsManager
import provider.ValueProvider

/** Gives the app's native-held values (AppAssets). */
object AppAssetsFactory : ValueProvider {
    override fun get(): Any = AppAssetsManager
}
