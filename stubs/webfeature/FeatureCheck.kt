// Stand-in for androidx.webkit's WebViewFeature check (no feature is supported here).
package webfeature

object FeatureCheck {
    @JvmStatic
    fun isSupported(feature: String): Boolean = false
}
