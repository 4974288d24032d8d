/*
 * A LinearLayout whose confirm button finishes the hosting Activity, and which requests a fresh
 * layout shortly after each configuration change.
 */
package com.code.app.sheetview

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class BottomDialogExitConfirmation(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs) {

    public override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        // The no-argument Handler binds to the calling thread's looper, so the relayout runs on
        // that thread 30 ms later.
        Handler().postDelayed({ requestLayout() }, 30)
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    public override fun onFinishInflate() {
        super.onFinishInflate()
        // If the context is not an Activity, the click does nothing.
        findViewById<View>(R.id.confirm_exit_button).setOnClickListener {
            (context as? Activity)?.finish()
        }
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
