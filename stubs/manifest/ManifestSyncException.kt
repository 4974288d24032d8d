// Stand-in for ExoPlayer's DashManifestStaleException (renamed).
package manifest

class ManifestSyncException : java.io.IOException()
