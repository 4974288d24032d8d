/*
 * A fragment with an empty FrameLayout as content, whose fields are filled by injection.
 */
package com.code.app.view.main.reward

import android.view.View
import android.widget.FrameLayout
import com.code.app.view.base.BaseFragment
import inject.NavigatorProvider

/** The reward profile screen; MultiTypeHolder kind 23 injects its view model factory and reward manager handles. */
class RewardProfileFragment : BaseFragment() {
    /**
     * lateinit: reading any of these before injection throws.
     */
    lateinit var factory: Any
    lateinit var lazyRewards: NavigatorProvider
    lateinit var lazyProfile: NavigatorProvider

    /**
     * Returns the injected reward handle; it throws if injection has not run yet.
     */
    fun rewardManagerProvider() = lazyRewards

    override fun createContentView(): View = FrameLayout(requireContext())

    override fun setupViews() {}

    override fun onViewsReady() {}

    override fun loadData() {}
}
