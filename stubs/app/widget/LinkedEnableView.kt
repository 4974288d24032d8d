// Stand-in for a library view whose enabled state follows a linked view (renamed).
package app.widget

class LinkedEnableView(@JvmField val linkedView: android.view.View) {
    var isEnabled = true
}
