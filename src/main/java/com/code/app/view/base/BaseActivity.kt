/*
 * Records the night mode and language in effect when the activity is created, and gives access to
 * view models and the theme delegate.
 */
package com.code.app.view.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.compat.ThemeDelegate
import app.compat.ThemeDelegateImpl
import app.handlers.DispatchRunnable
import app.profile.dispatch.LocaleStore
import app.support.DocumentTreeNode

/** The app's activities: on resume, a changed night mode or language setting is applied (DispatchRunnable kind 8). */
open class BaseActivity : AppCompatActivity() {
    var nightMode = 0
    var localeTag = ""
    /**
     * Created on first use and then kept for the activity's whole life.
     */
    private val themeDelegate by lazy { ThemeDelegateImpl(this) }

    fun getThemeDelegate(): ThemeDelegate = themeDelegate

    /**
     * Scoped to this activity's store, so repeated calls with one class return the same instance.
     */
    fun <T : ViewModel> getViewModel(type: Class<T>): T = ViewModelProvider(this)[type]

    override fun onCreate(savedInstanceState: Bundle?) {
        // These are read before super.onCreate, so they hold the settings the activity starts
        // with.
        nightMode = DocumentTreeNode.getDarkModeSetting(this)
        localeTag = LocaleStore.getLocaleTag(this)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        window.decorView.post(DispatchRunnable(this, 8))
    }
}
