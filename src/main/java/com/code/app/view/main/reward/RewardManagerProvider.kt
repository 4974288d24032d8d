/*
 * Builds a new RewardManager on every get from the first two sources, cast to Context and
 * AdManager; a value of another type fails with ClassCastException.
 */
package com.code.app.view.main.reward

import android.content.Context
import com.adsource.lib.AdManager
import provider.ValueProvider

/** Builds the reward manager on the application's ad manager. */
class RewardManagerProvider(
    private val context: sa.a_2<Any>,
    private val adManager: sa.a_2<Any>,
    private val gson: sa.a_2<Any>,
    private val appAssets: sa.a_2<Any>,
    private val downloader: sa.a_2<Any>
) : ValueProvider {
    override fun get(): Any = RewardManager(context.get() as Context, adManager.get() as AdManager)
}
