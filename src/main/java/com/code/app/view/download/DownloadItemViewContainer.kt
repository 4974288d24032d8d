/*
 * Wraps a DownloadItemView in a LinearLayout and exposes it after inflation, so holders reach the
 * row through downloadItemView.
 */
package com.code.app.view.download

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.code.app.R

class DownloadItemViewContainer(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    lateinit var downloadItemView: DownloadItemView

    override fun onFinishInflate() {
        super.onFinishInflate()

        downloadItemView = findViewById(R.id.item_download_media)
    }
}
