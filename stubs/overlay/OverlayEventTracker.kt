// Stand-in for the ads SDK's overlay event tracker.
package overlay

class OverlayEventTracker {
    @JvmField var overlayId: String? = null
    @JvmField var overlayData: Any? = null
    @JvmField var active = false
    fun dispatchEvent(name: String, params: Map<String, String>) {}
}
