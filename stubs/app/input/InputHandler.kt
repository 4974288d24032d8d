// Stand-in for a library view helper under an obfuscated name (app.input.InputHandler)
package app.input

class InputHandler(val view: android.view.View) {
    @JvmField val animator = android.animation.ValueAnimator()
    fun reset() {}
}
