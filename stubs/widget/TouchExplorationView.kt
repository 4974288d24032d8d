// Stand-in for a library view that reacts to touch exploration.
package widget

import android.content.Context
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout

open class TouchExplorationView(context: Context) : FrameLayout(context) {
    var touchExplorationHandler: Any? = null
    val accessibilityManager: AccessibilityManager? = context.getSystemService(AccessibilityManager::class.java)
}
