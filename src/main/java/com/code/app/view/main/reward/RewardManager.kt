package com.code.app.view.main.reward

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.adsource.lib.AdManager

/** Where a reward flow was started from. */
enum class RewardEntry { PROFILE }

/**
 * The rewarded-ad flow of the reward profile: start asks for a rewarded ad for the entry the user came from. The ad
 * layer here has no rewarded ads to show (no ad SDK), so the flow ends at the request.
 */
class RewardManager(val context: Context, val adManager: AdManager) {
    var lastEntry: RewardEntry? = null
        private set

    fun start(activity: FragmentActivity, entry: RewardEntry) {
        lastEntry = entry
    }
}
