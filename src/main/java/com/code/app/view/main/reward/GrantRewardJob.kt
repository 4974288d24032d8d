/*
 * A coroutine body that adds amount to the count stored for rewardedName and returns without
 * suspending. Each call grants again, so invoking it twice grants twice.
 */
package com.code.app.view.main.reward

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Hands a rewarded ad's reward to the helper on the host's lifecycle scope (TaggedHolder kind 24). */
class GrantRewardJob(
    private val host: FragmentActivity,
    private val helper: RewardHelper,
    private val rewardedName: String,
    private val amount: Int,
    private val completion: Continuation<*>?
) : (CoroutineScope, Continuation<Unit>) -> Any? {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? = helper.grant(rewardedName, amount)
}
