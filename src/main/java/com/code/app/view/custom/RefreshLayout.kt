/*
 * Watches touches without taking them. A down event, with the first child scrolled to its top,
 * records startY. A later move of more than a quarter of the height below that point starts one
 * refresh.
 */
package com.code.app.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.dialog.RefreshView

/**
 * Pull to refresh: a downward drag that starts with the list at its top reloads; a spinner shows while refreshing.
 */
class RefreshLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), RefreshView {
    override var allowRefresh = true
    private var listener: (() -> Unit)? = null
    /**
     * -1 means the current gesture can't start a refresh; it is also set when there is no child at
     * all.
     */
    private var startY = -1f
    private val spinner = ProgressBar(context).apply { visibility = GONE }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Added after inflation, so child 0 stays the inflated content that the scroll check
        // reads.
        addView(spinner, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER_HORIZONTAL))
    }

    override fun setRefreshListener(listener: () -> Unit) {
        this.listener = listener
    }

    fun setRefreshing(refreshing: Boolean) {
        spinner.visibility = if (refreshing) VISIBLE else GONE
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> startY = if (getChildAt(0)?.canScrollVertically(-1) == false) event.y else -1f
            // With a height of 800, a drag of more than 200 px triggers a refresh. startY is reset
            // so that one gesture triggers only once.
            MotionEvent.ACTION_MOVE -> if (allowRefresh && startY >= 0 && event.y - startY > height / 4f) {
                startY = -1f
                setRefreshing(true)
                listener?.invoke()
            }
        }
        // Always returns false, so the children still receive every event.
        return false
    }
}
