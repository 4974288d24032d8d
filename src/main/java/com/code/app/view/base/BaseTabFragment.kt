/*
 * Its store belongs to the fragment itself, so two tabs get separate view models, unlike
 * BaseActivity.getViewModel.
 */
package com.code.app.view.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** A tab of the main screen: a BaseFragment that gets its view model from this fragment's store. */
abstract class BaseTabFragment : BaseFragment() {
    fun <T : ViewModel> getViewModel(modelClass: Class<T>): T = ViewModelProvider(this)[modelClass]
}
