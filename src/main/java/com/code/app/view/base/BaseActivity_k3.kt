package com.code.app.view.base

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** The app's activity base: view models scoped to the activity. */
open class BaseActivity : AppCompatActivity() {
    fun <T : ViewModel> getViewModel(type: Class<T>): T = ViewModelProvider(this)[type]
}
