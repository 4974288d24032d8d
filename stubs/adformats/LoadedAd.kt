// Stand-in for the ads SDK's loaded ad.
package adformats

class LoadedAd
