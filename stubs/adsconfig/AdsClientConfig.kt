// Stand-in for the ads SDK's client config; every flag is off.
package adsconfig

import flags.FlagsHolder

class AdsClientConfig {
    @JvmField val flags = FlagsHolder.Store()
    companion object { @JvmField val instance = AdsClientConfig() }
}
