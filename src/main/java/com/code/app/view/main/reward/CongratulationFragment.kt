/*
 * A fragment whose content is an empty FrameLayout; its setup, ready and data hooks do nothing.
 */
package com.code.app.view.main.reward

import android.view.View
import android.widget.FrameLayout
import com.code.app.view.base.BaseFragment

/** The screen shown after a reward is granted; its close button (ClickHandler kind 10) leaves it. */
class CongratulationFragment : BaseFragment() {
    override fun createContentView(): View = FrameLayout(requireContext())

    override fun setupViews() {}

    override fun onViewsReady() {}

    override fun loadData() {}
}
