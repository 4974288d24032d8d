// Stand-in for an obfuscated factory: inflates a SheetView for an activity.
package com.bumptech.glide

import android.app.Activity
import android.view.LayoutInflater
import com.code.app.sheetview.R
import com.code.app.sheetview.SheetView

object e_2 {
    @JvmStatic
    fun c(activity: Activity): SheetView = LayoutInflater.from(activity).inflate(R.layout.sheet_view, null) as SheetView
}
