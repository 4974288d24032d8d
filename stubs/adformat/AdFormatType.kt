// Stand-in for the ads SDK's ad format enum.
package adformat

enum class AdFormatType { BANNER, INTERSTITIAL, REWARDED, NATIVE, APP_OPEN, REWARDED_INTERSTITIAL }
