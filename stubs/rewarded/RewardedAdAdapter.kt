// Stand-in for the Chartboost rewarded adapter; nothing loads.
package rewarded

import android.content.Context
import com.adsource.lib.AdConfig

class RewardedAdAdapter(context: Context, config: AdConfig?, val kind: Int) : unity.PlainAdapter(config)
