// Stand-in for Material's motion helper that slides a view back (renamed).
package app.motion

class TranslationController(@JvmField val targetView: android.view.View) {
    fun setProgress(progress: Float) {}
}
