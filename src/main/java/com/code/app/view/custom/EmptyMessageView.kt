/*
 * A plain AppCompatTextView. setMessage replaces the whole text and keeps any styling carried in
 * the CharSequence.
 */
package com.code.app.view.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The message a list shows while it has no rows.
 */
class EmptyMessageView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun setMessage(message: CharSequence) {
        text = message
    }
}
