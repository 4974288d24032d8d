package app.handlers

import android.text.method.PasswordTransformationMethod
import android.view.View
import app.device.DeviceEvent
import app.device.DeviceScreen
import app.calendar.ContentSourceLog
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

/**
 * control must be the type the selected branch casts it to, or onClick throws ClassCastException.
 */
class ClickHandler(control: Any, nbr:Int) : View.OnClickListener {
    val control:Any
    val nbr:Int
    /**
     * A bare callback always runs as case 6.
     */
    constructor(callback: () -> Unit) : this(callback, 6) {}

    /**
     * The listener is not stored; this handler always runs case 15.
     */
    constructor(controller: ListController, listener: SnackbarCallbackHelper) : this(controller, 15) {}

    init {
        this.control = control
        this.nbr = nbr
    }
    // nbr selects which target's click action runs
    override fun onClick(v: View?) {
        when (nbr) {
            0 -> {
                val rootview = control as MainFragment
                MainFragment.handleClick(rootview)
            }
            1 -> {
                val o1 = control as FragmentHolder
                // Only acts when a player exists and U(29) holds; otherwise the settings window
                // stays open.
                if (o1.fragment.player != null && o1.fragment.player.U(29)) {
                    val parameters =
                        o1.fragment.player.e0()
                    o1.fragment.player
                        .V(
                            parameters.toBuilder().clearType(1).excludeType(1)
                                .build()
                        )

                    val title = o1.fragment.resources.getString(2131951953)
                    val subTexts=o1.fragment.settingsAdapter.subTexts
                    subTexts[1]=title
                    o1.fragment.settingsWindow.dismiss()
                }
            }
            2 -> {
                val o2 = control as SheetState
                val oo2 = o2.bindingPosition()
                // Position 0 opens the primary submenu and 1 the secondary; any other position,
                // including a negative one, just closes the window.
                if (oo2 == 0) o2.owner.showSubmenu(
                    o2.owner.primaryAdapter,
                    o2.owner.settingsAnchor
                ) else if (oo2 == 1) o2.owner.showSubmenu(
                    o2.owner.secondaryAdapter,
                    o2.owner.settingsAnchor
                ) else o2.owner.settingsWindow.dismiss()
            }
            3 -> {
                val o3 = control as FragmentHolder
                if (o3.fragment.player != null && o3.fragment.player.U(29)) {
                    val parameters1 =
                        o3.fragment.player.e0()
                    o3.fragment.player
                        .V(
                            parameters1.toBuilder().clearType(3).clearExclusions().build()
                        )
                    o3.fragment.settingsWindow.dismiss()
                }
            }
            4 -> {
                val dH = control as DialogHelper
                dH.onInteraction()
                // onInteraction runs on every click; only these two view ids start an animator.
                if (v!!.id == 2131362141) {
                    dH.openAnimator.start()
                } else if (v.id == 2131362140) {
                    dH.closeAnimator.start()
                }
            }
            5 -> {
                val o5 = control as BaseFragment
                o5.finish()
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
                // Reached whether or not cancel threw, so the field never keeps the old dialog.
                NetworkUtils.dialog = null
            }
            7 -> {
                val o6 = control as SettingsFragment
                // toggled is shared by every SettingsFragment; refresh redraws with the new value.
                SettingsFragment.toggled=!SettingsFragment.toggled
                o6.refresh()
            }
            8 -> {
                val imageButton=control as PlayerControlView
                imageButton.playerManager.stopCurrentPlayer()
                (imageButton.parent as View).visibility = View.GONE

            }
            9 -> {
                val button=control as BottomDialogExitConfirmation
            }
            10 -> {
                val o9=control as CongratulationFragment
                o9.finish()
            }
            11 -> {
                val o9=control as RewardProfileFragment
                (o9.rewardManagerProvider().get() as RewardManager).start(o9.requireActivity(), RewardEntry.PROFILE)
            }
            12 -> {
                val o10=control as MoreTabFragment
                o10.finish()
            }
            13->{
                val o11=control as com.google.android.material.datepicker.k_2<*>
                o11.h()
                throw NullPointerException()
            }
            14 -> {
                val o11=control as DeviceScreen<*>
                val k=DeviceEvent(o11.device.id,false)
                // Throws if viewModel or events is null.
                o11.viewModel!!.session?.events!!.emit(k)
            }
            15 ->{
                val o=control as ListController
                o.select(1)
            }
            16 -> {
                val view=control as SearchView
                // Nothing happens when the edit text is absent.
                if (view.editText!=null)
                {
                    view.editText!!.text?.clear()
                    view.updateState()
                }
            }
            17 ->{
                (control as InputHandler).toggle()
            }
            else -> {
                val o=control as PasswordToggle
                if (o.textView!=null)
                {
                    // The caret is read before the transformation changes, since that can reset
                    // it; a negative value is not restored.
                    val pos = o.textView!!.selectionEnd
                    // A masked field becomes plain text; any other method, including null, becomes
                    // masked.
                    if (o.textView!=null && o.textView!!.transformationMethod is PasswordTransformationMethod)
                    {
                        o.textView!!.transformationMethod=null
                    }
                    else{
                        o.textView!!.transformationMethod= PasswordTransformationMethod.getInstance()
                    }
                    if (pos>=0)
                        o.textView!!.setSelection(pos)
                    o.updateState()
                }
            }
        }

    }
}
