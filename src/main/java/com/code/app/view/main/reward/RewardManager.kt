package com.code.app.view.main.reward

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.adsource.lib.AdManager

/** Where a reward flow was started from. */
enum class RewardEntry { PROFILE }

/**
 * The rewarded-ad flow of the reward profile, on the application's ad manager. start is where a rewarded ad is asked
 * for; the ad layer here (no ad SDK) has no rewarded ad to show, so nothing is shown yet.
 */
class RewardManager(val context: Context, val adManager: AdManager) {
    fun start(activity: FragmentActivity, entry: RewardEntry) {}

    fun showRewardedAd(activity: FragmentActivity) = adManager.showRewardedAd(activity)
}
