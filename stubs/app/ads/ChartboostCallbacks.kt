// Stand-in for Chartboost adapter callbacks (interstitial load callback, start listener).
package app.ads

class AdLoaderCallback(val adapter: AdNetworkAdapter)

class ChartboostStartListener
