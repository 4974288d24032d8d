/*
 * Flags a single tap; callers must pass touch events to gestureDetector, which reports back to
 * this listener.
 */
package app.device

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

internal class TapGestureListener(context: Context) : GestureDetector.SimpleOnGestureListener() {
    /**
     * Once true, it stays true: nothing here resets it.
     */
    var tapDetected = false
        private set

    val gestureDetector = GestureDetector(context, this)

    override fun onSingleTapUp(e: MotionEvent) : Boolean {
        this.tapDetected = true

        return super.onSingleTapUp(e)
    }
}
