// Stand-in for an obfuscated helper object: kotlin.time reading differences (t, B) and the SheetView factory (c inflates a SheetView for an activity).
package com.bumptech.glide

import android.app.Activity
import android.view.LayoutInflater
import app.time.DurationUnit
import com.code.app.sheetview.R
import com.code.app.sheetview.SheetView

object e_2 {
    @JvmStatic
    fun t(reading: Long): Long = if (reading < 0) Long.MIN_VALUE else Long.MAX_VALUE

    @JvmStatic
    fun B(a: Long, b: Long, unit: DurationUnit): Long {
        val d = a - b
        return if (((a xor d) and (a xor b)) < 0) (if (a < 0) Long.MIN_VALUE else Long.MAX_VALUE) else d
    }

    @JvmStatic
    fun c(activity: Activity): SheetView = LayoutInflater.from(activity).inflate(R.layout.sheet_view, null) as SheetView
}
