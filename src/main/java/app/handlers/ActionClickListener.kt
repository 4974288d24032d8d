/*
 * Handles a click in one of three ways chosen by kind. It can apply the picked track as an
 * override on the player and close the settings popup, or open a storage picker and close its
 * dialog. Otherwise it shows a login prompt for a URL, or, while a loading flag is set, a dialog
 * holding a callback. All inputs are stored untyped and cast only when the click arrives.
 */
package app.handlers

import android.view.ContextThemeWrapper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.appcompat.app.AppCompatDialog
import app.media.ConsentSettings
import app.tracks.TrackOverride
import app.util.AlertDialogs
import com.code.app.R
import com.code.app.safhelper.StorageAccessImpl
import com.code.app.view.download.DownloadInputController
import com.code.app.view.download.DownloadPromptCallback
import com.google.android.exoplayer2.F0_2

/**
 * kind selects the click action, and p0..p3 are cast to the types that branch expects.
 * Passing other types throws ClassCastException on click.
 */
class ActionClickListener(
    val p0: Any?,
    val p1: Any?,
    val p2: Any?,
    val p3: Any?,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {

        when (kind) {

            0 -> {
                val adapter = p0 as TrackListAdapter
                val player = p1 as F0_2
                // When player.U(29) is false the click does nothing, and the popup stays open.
                if (player.U(29)) {
                    // Starting from the current parameters keeps the other settings. Only an
                    // override for this track's type is added, holding a one-element list with the
                    // track's index.
                    val parameters = player.e0().toBuilder()
                    val trackGroups = com.google.common.collect.ImmutableList.of((p3 as TrackInfo).index)
                    player.V(
                        parameters.setOverride(TrackOverride(p2 as ConsentSettings, trackGroups))
                            .withTrackType((p3 as TrackInfo).group.mediaGroup.type)
                            .build()
                    )
                    val label = (p3 as TrackInfo).name
                    // Other adapter types skip the label update but still dismiss the popup.
                    if (adapter.type == 0) {
                        adapter.panel.settingsAdapter.labels[1] = label
                    }
                    adapter.controlView.popup.dismiss()
                }
            }

            1 -> {
                val storageAccess = p0 as StorageAccessImpl
                val task = p1 as FragmentActivity
                val requestCode = p2 as String
                storageAccess.launchPicker(task, requestCode)
                (p3 as AppCompatDialog).dismiss()
            }

            else -> {
                // Any kind other than 0 or 1 lands here. The flag and the URL arrive in Ref
                // holders, so their values are read at click time, and a null URL throws at the !!
                // when not loading.
                val loading = p0 as kotlin.jvm.internal.Ref.BooleanRef
                val controller = p1 as DownloadInputController
                val task = p2 as FragmentActivity
                val url = p3 as kotlin.jvm.internal.Ref.ObjectRef<String?>
                if (!loading.element) {
                    controller.showLoginPrompt(task, url.element!!)
                } else {
                    AlertDialogs.show(
                        ContextThemeWrapper(task, R.style.AppDialog),
                        null,
                        DownloadPromptCallback(controller, loading)
                    )
                }
            }

        }
    }
}
