/*
 * Starts rewarded ads on the ad manager, each with a session that carries this manager's reward
 * helper.
 */
package com.code.app.view.main.reward

import android.content.Context
import androidx.fragment.app.FragmentActivity
import adreward.RewardSession
import app.holder.TaggedHolder
import com.adsource.lib.AdManager
import java.util.concurrent.atomic.AtomicBoolean

/** Where a reward flow was started from. */
enum class RewardEntry { PROFILE }

/**
 * The rewarded-ad flow of the reward profile, on the application's ad manager. start is where the reward profile asks
 * for a rewarded ad (not traced here).
 */
class RewardManager(val context: Context, val adManager: AdManager) {
    /**
     * One helper per manager, so every ad shown here grants into the same preferences.
     */
    val helper = RewardHelper(context)

    fun start(activity: FragmentActivity, entry: RewardEntry) {}

    /** Shows a rewarded ad whose events go to a reward listener (TaggedHolder kind 24): it grants the reward once. */
    fun showRewardedAd(activity: FragmentActivity) {
        // Uses the first provider key as the ad source; with no providers it returns without
        // showing anything.
        val source = adManager.providers.keys.firstOrNull() ?: return
        // Each call builds a new session with its own new flag.
        adManager.showRewardedAd(activity, TaggedHolder(source, RewardSession(AtomicBoolean(true), helper, activity)))
    }
}
