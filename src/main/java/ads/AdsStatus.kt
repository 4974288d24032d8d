/*
 * isEnabled reads isPurchased on every call, so a purchase turns ads off without rebuilding this
 * object.
 */
package ads

import com.iabmanager.lib.IabManager

/** Ads stay on while the billing manager reports no purchase. */
class AdsStatus(val iabManager: IabManager) {
    fun isEnabled() = !iabManager.isPurchased
}
