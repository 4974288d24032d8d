// Stand-in for the ad library's rewarded-ad session (a pending flag, the reward helper and the host activity).
package adreward

class RewardSession(
    @JvmField val pending: java.util.concurrent.atomic.AtomicBoolean,
    @JvmField val rewardHelper: com.code.app.view.main.reward.RewardHelper,
    @JvmField val host: androidx.fragment.app.FragmentActivity
)
