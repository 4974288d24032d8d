/*
 * Stores its constructor values in public fields for Java callers; inject is empty, so applying it
 * to any target leaves the target unchanged.
 */
package holder

import android.content.ComponentCallbacks
import injector.TargetInjector

/** Kind 23: the congratulation screen's injector; the screen has no injected members, so inject fills nothing. */
class FlagHolder(@JvmField val kind: Int, @JvmField val component: Any?, @JvmField val parent: Any?, @JvmField val flag: Boolean) : TargetInjector {
    override fun inject(target: ComponentCallbacks) {}
}
