/*
 * requestLayout only schedules a new measure and layout pass over the existing views; onLowMemory
 * does nothing.
 */
package com.code.app.sheetview

import android.content.ComponentCallbacks
import android.content.res.Configuration

/**
 * Lays the shown sheet out again when the configuration changes.
 */
class ConfigCallbacks(private val sheetView: SheetView) : ComponentCallbacks {
    override fun onConfigurationChanged(newConfig: Configuration) {
        sheetView.requestLayout()
    }

    override fun onLowMemory() {}
}
