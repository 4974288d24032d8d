// Stand-in for a library touch-exploration listener wrapper (equal when wrapping the same handler).
package accessibility

import android.view.accessibility.AccessibilityManager

data class TouchExplorationListener(val handler: Any?) : AccessibilityManager.TouchExplorationStateChangeListener {
    /**
     * Drops the state; the library wrapper passes it on to its handler.
     */
    override fun onTouchExplorationStateChanged(enabled: Boolean) = Unit
}
