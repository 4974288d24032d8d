// Stand-in for androidx.core's obfuscated AccessibilityViewCommand.
package androidx.core.view

interface d_2 {
    fun d(child: android.view.View?): Boolean
}
