/*
 * Carries an index and two values for callers; inject ignores its target, so these fields are
 * never read here.
 */
package pair

import android.content.ComponentCallbacks
import injector.TargetInjector

/** Kind 3: the privacy page's injector; PrivacyFragment has no injected members, so inject fills nothing. */
class IndexedPair(@JvmField val index: Int, @JvmField val first: Any?, @JvmField val second: Any?) : TargetInjector {
    override fun inject(target: ComponentCallbacks) {}
}
