package app.handlers

import android.view.ContextThemeWrapper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.appcompat.app.AppCompatDialog
import app.media.ConsentSettings
import app.tracks.TrackOverride
import app.util.NetworkUtils
import com.code.app.safhelper.StorageAccessImpl
import com.code.app.view.download.DownloadInputController
import com.code.app.view.download.DownloadPromptCallback
import com.google.android.exoplayer2.F0_2

/**
 * switchingField selects the click action, and p0..p3 are cast to the types that branch expects.
 * Passing other types throws ClassCastException on click.
 */
class ActionClickListener(
    val p0: Any?,
    val p1: Any?,
    val p2: Any?,
    val p3: Any?,
    val switchingField: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {

        when (switchingField) {

            0 -> {
                val this_ = p0 as TrackListAdapter
                val player_ = p1 as F0_2
                // The override and label update happen only when U(29) is true. Otherwise the
                // click does nothing and the popup stays open.
                if (player_.U(29)) {
                    val parameters_ = player_.e0().toBuilder()
                    val trackGroups_ = com.google.common.collect.F_2.w((p3 as TrackInfo).index)
                    player_.V(
                        parameters_.setOverride(TrackOverride(p2 as ConsentSettings, trackGroups_))
                            .withTrackType((p3 as TrackInfo).group.mediaGroup.type)
                            .build()
                    )
                    val i = (p3 as TrackInfo).name
                    // The settings label is updated only for type 0 adapters.
                    if (this_.type == 0) {
                        this_.panel.settingsAdapter.labels[1] = i
                    }
                    this_.controlView.popup.dismiss()
                }
            }

            1 -> {
                val this_ = p0 as StorageAccessImpl
                val task_ = p1 as FragmentActivity
                val requestCode_ = p2 as String
                // The picker is launched before the dialog is dismissed.
                this_.launchPicker(task_, requestCode_)
                (p3 as AppCompatDialog).dismiss()
            }

            else -> {
                val loading_ = p0 as kotlin.jvm.internal.Ref.BooleanRef
                val controller_ = p1 as DownloadInputController
                val task_ = p2 as FragmentActivity
                val url_ = p3 as kotlin.jvm.internal.Ref.ObjectRef<String?>
                // The URL must be non-null when not loading, or the !! throws. While loading, a
                // dialog is shown instead of the login prompt.
                if (!loading_.element) {
                    controller_.showLoginPrompt(task_, url_.element!!)
                } else {
                    NetworkUtils.show(
                        ContextThemeWrapper(task_, 2132017165),
                        null,
                        DownloadPromptCallback(controller_, loading_)
                    )
                }
            }

        }
    }
}
