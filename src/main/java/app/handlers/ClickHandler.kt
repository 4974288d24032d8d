/*
 * Routes clicks from many screens through one listener: the integer kind picks a branch, and the
 * stored control object is cast to the type that branch expects. The secondary constructors fix
 * the kind themselves, so callers using them cannot mismatch the pair. With the primary
 * constructor, a control that does not match its kind fails with ClassCastException at click time,
 * not at construction. Every kind outside 0 to 17 falls through to the password visibility toggle.
 */
package app.handlers

import android.text.method.PasswordTransformationMethod
import android.view.View
import app.device.DeviceEvent
import app.device.DeviceScreen
import app.calendar.ContentSourceLog
import com.code.app.R
import com.code.app.sheetview.BottomDialogExitConfirmation
import com.code.app.view.base.BaseFragment
import com.code.app.view.main.player.PlayerControlView
import com.code.app.view.main.reward.CongratulationFragment
import com.code.app.view.main.reward.RewardEntry
import com.code.app.view.main.reward.RewardManager
import com.code.app.view.main.reward.RewardProfileFragment
import com.code.app.view.more.MoreTabFragment
import settings.SettingsFragment
import ui.NetworkUtils
import callbacks.SnackbarCallbackHelper
import lists.ListController
import fields.SearchView
import fields.InputHandler
import fields.PasswordToggle

class ClickHandler(control: Any, kind:Int) : View.OnClickListener {
    val control:Any
    val kind:Int
    /**
     * A bare callback is paired with kind 6, so a click runs it and then cancels the shared
     * network dialog.
     */
    constructor(callback: () -> Unit) : this(callback, 6) {}

    /**
     * The listener argument is not stored; only the controller is kept, under kind 15.
     */
    constructor(controller: ListController, listener: SnackbarCallbackHelper) : this(controller, 15) {}

    init {
        this.control = control
        this.kind = kind
    }
    // kind selects which target's click action runs
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val fragment = control as MainFragment
                MainFragment.handleClick(fragment)
            }
            1 -> {
                val holder = control as FragmentHolder
                // The player settings are changed only when a player exists and U(29) returns
                // true; otherwise the click does nothing and the window stays open.
                if (holder.fragment.player != null && holder.fragment.player.U(29)) {
                    val parameters =
                        holder.fragment.player.e0()
                    holder.fragment.player
                        .V(
                            parameters.toBuilder().clearType(1).excludeType(1)
                                .build()
                        )

                    val title = holder.fragment.resources.getString(R.string.title_open_with)
                    val subTexts=holder.fragment.settingsAdapter.subTexts
                    // Slot 1 of the adapter's subtitles is overwritten with the title_open_with
                    // string, so the list must already hold at least two entries.
                    subTexts[1]=title
                    holder.fragment.settingsWindow.dismiss()
                }
            }
            2 -> {
                val state = control as SheetState
                val position = state.bindingPosition()
                // Position 0 opens the primary submenu and position 1 the secondary one, both at
                // the same anchor; any other position just closes the settings window.
                if (position == 0) state.owner.showSubmenu(
                    state.owner.primaryAdapter,
                    state.owner.settingsAnchor
                ) else if (position == 1) state.owner.showSubmenu(
                    state.owner.secondaryAdapter,
                    state.owner.settingsAnchor
                ) else state.owner.settingsWindow.dismiss()
            }
            3 -> {
                val holder = control as FragmentHolder
                if (holder.fragment.player != null && holder.fragment.player.U(29)) {
                    val parameters1 =
                        holder.fragment.player.e0()
                    holder.fragment.player
                        .V(
                            parameters1.toBuilder().clearType(3).clearExclusions().build()
                        )
                    holder.fragment.settingsWindow.dismiss()
                }
            }
            4 -> {
                val helper = control as DialogHelper
                // onInteraction runs on every click of this kind, before the view id is checked;
                // ids other than the two below trigger nothing more.
                helper.onInteraction()
                // The view must be non-null here, or the !! throws NullPointerException.
                if (v!!.id == R.id.player_screen) {
                    helper.openAnimator.start()
                } else if (v.id == R.id.player_scale) {
                    helper.closeAnimator.start()
                }
            }
            5 -> {
                val fragment = control as BaseFragment
                fragment.finish()
            }
            6->{
                (control as () -> Unit).invoke()
                try {
                    val dialog = NetworkUtils.dialog
                    if (dialog != null)
                        dialog.cancel()
                } catch (ig: Throwable) {
                    ContentSourceLog.releaseAll()
                }
                // The shared reference is cleared in every case, whether or not cancel succeeded.
                NetworkUtils.dialog = null
            }
            7 -> {
                val fragment = control as SettingsFragment
                // toggled is shared by all SettingsFragment instances and is flipped before
                // refresh, so refresh reads the new value.
                SettingsFragment.toggled=!SettingsFragment.toggled
                fragment.refresh()
            }
            8 -> {
                val controlView=control as PlayerControlView
                // The player is stopped before its container is hidden; the parent must be a View
                // or the cast fails.
                controlView.playerManager.stopCurrentPlayer()
                (controlView.parent as View).visibility = View.GONE

            }
            9 -> {
                val confirmation=control as BottomDialogExitConfirmation
            }
            10 -> {
                val fragment=control as CongratulationFragment
                fragment.finish()
            }
            11 -> {
                val fragment=control as RewardProfileFragment
                (fragment.rewardManagerProvider().get() as RewardManager).start(fragment.requireActivity(), RewardEntry.PROFILE)
            }
            12 -> {
                val fragment=control as MoreTabFragment
                fragment.finish()
            }
            13->{
                val picker=control as com.google.android.material.datepicker.k_2<*>
                picker.h()
                throw NullPointerException()
            }
            14 -> {
                val screen=control as DeviceScreen<*>
                val event=DeviceEvent(screen.device.id,false)
                // Emits an event carrying the device id and false; viewModel, session and its
                // events must all be present, or a NullPointerException is thrown.
                screen.viewModel!!.session?.events!!.emit(event)
            }
            15 ->{
                val controller=control as ListController
                controller.select(1)
            }
            16 -> {
                val view=control as SearchView
                if (view.editText!=null)
                {
                    // The text is cleared and the state refreshed only when an edit text is
                    // attached.
                    view.editText!!.text?.clear()
                    view.updateState()
                }
            }
            17 ->{
                (control as InputHandler).toggle()
            }
            else -> {
                val toggle=control as PasswordToggle
                if (toggle.textView!=null)
                {
                    // selectionEnd is read before the transformation changes and restored
                    // afterwards, so the caret stays where the user left it.
                    val pos = toggle.textView!!.selectionEnd
                    // A masked field becomes plain and any other field becomes masked, so repeated
                    // clicks alternate between the two.
                    if (toggle.textView!=null && toggle.textView!!.transformationMethod is PasswordTransformationMethod)
                    {
                        toggle.textView!!.transformationMethod=null
                    }
                    else{
                        toggle.textView!!.transformationMethod= PasswordTransformationMethod.getInstance()
                    }
                    // A negative value means there was no selection, so there is nothing to
                    // restore.
                    if (pos>=0)
                        toggle.textView!!.setSelection(pos)
                    toggle.updateState()
                }
            }
        }

    }
}
