// Stand-in for the library views ClickHandler drives (ExoPlayer settings windows, an image decoder role, a dialog helper; renamed).
package app.handlers

import android.animation.Animator
import android.content.res.Resources
import android.widget.PopupWindow

class MainFragment {
    fun refresh() {}

    companion object {
        @JvmStatic
        fun handleClick(fragment: MainFragment) {}
    }
}

class SettingsAdapter(val subTexts: Array<String?>)


interface SettingsPlayer {
    fun U(command: Int): Boolean
    fun e0(): TrackParameters
    fun V(parameters: TrackParameters)
}

class PlayerSettingsView(val resources: Resources, val settingsAdapter: SettingsAdapter, val settingsWindow: PopupWindow, val player: SettingsPlayer?)

class FragmentHolder(val fragment: PlayerSettingsView)

class SettingsOwner(val primaryAdapter: Any?, val secondaryAdapter: Any?, val settingsAnchor: android.view.View?, val settingsWindow: PopupWindow) {
    fun showSubmenu(adapter: Any?, anchor: android.view.View?) {}
}

class SheetState(val owner: SettingsOwner, private val position: Int) {
    fun bindingPosition() = position
}

class DialogHelper(val openAnimator: Animator, val closeAnimator: Animator) {
    fun onInteraction() {}
}
