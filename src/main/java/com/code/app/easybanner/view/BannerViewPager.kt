/*
 * A FrameLayout holding one optional touch listener; passing null to setTouchListener clears it.
 */
package com.code.app.easybanner.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout

open class BannerViewPager(context: Context) : FrameLayout(context) {
    private var touchListener: View.OnTouchListener? = null

    fun setTouchListener(listener: View.OnTouchListener?) {
        touchListener = listener
    }
}
