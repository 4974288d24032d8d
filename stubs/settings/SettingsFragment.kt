// Stand-in for a library settings screen with a shared toggle (renamed).
package settings

class SettingsFragment {
    fun refresh() {}

    companion object {
        @JvmField
        var toggled = false
    }
}
