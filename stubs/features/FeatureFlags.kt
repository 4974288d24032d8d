// Stand-in for the ads SDK's obfuscated feature flags (features.FeatureFlags)
package features

class FeatureFlags(val a: Boolean, val b: Boolean, val c: Boolean)
