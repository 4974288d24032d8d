/*
 * Handles dialog button clicks in three ways chosen by kind, with first and second holding the
 * objects each branch needs. The two-argument constructor sets up kind 0, which passes the trimmed
 * text of an EditText to a callback. Kind 1 thanks the user with a toast, records in shared
 * preferences that rating is done, opens the app's store listing and then reports true to a
 * RateDoneCallback. Any other kind hands the click on to a_2.b.h with the handler, activity,
 * dialog and button.
 */
package app.dialog

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.prefs.PreferenceNames
import app.toast.CompatToast
import app.toast.ToastContext
import app.util.ContextChecks
import com.code.app.R
import com.code.app.view.download.RateDoneCallback
import com.onesignal.notifications.internal.registration.impl.a_2

class DialogClickListener : DialogInterface.OnClickListener {
    val first: Any?
    val second: Any?
    val kind: Int

    constructor(callback: Function1<String, Unit>, editText: EditText) {
        kind = 0
        first = callback
        second = editText
    }

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                val editText = second as EditText
                @Suppress("UNCHECKED_CAST")
                val callback = first as Function1<String, Unit>
                // Trims every leading and trailing character up to and including space.
                callback.invoke(editText.text.toString().trim { it <= ' ' })
            }
            1 -> {
                val context: Context = first as FragmentActivity
                // The thanks toast is shown only when ContextChecks.canShowToast allows it; the
                // preference write and store launch happen either way.
                if (ContextChecks.canShowToast(context)) {
                    @Suppress("UNUSED_VARIABLE")
                    val duration = CompatToast.defaultDuration
                    val toast = Toast.makeText(context, context.resources.getText(R.string.rate_thanks), Toast.LENGTH_LONG)
                    CompatToast.setViewContext(toast.view, ToastContext(context))
                    CompatToast(context, toast).show()
                }
                // Marks the app as rated, then opens its store page.
                val applicationContext = context.applicationContext
                // Written with apply, so the flags are saved in the background and the store is
                // opened without waiting for the disk.
                applicationContext.getSharedPreferences(PreferenceNames.getPreferencesName(applicationContext), Context.MODE_PRIVATE).edit()
                    .putBoolean("KEY_RATE_DONE", true).putInt("KEY_RATE_APP_VERSION", 2502070).apply()
                val uri: Uri = Uri.parse("market://details?id=com.example.app")
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                goToMarket.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY or
                            Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                )
                // When no app handles the market scheme, the same listing is opened as a web page
                // with a plain ACTION_VIEW intent instead.
                try {
                    context.startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"),
                        ),
                    )
                }
                (second as RateDoneCallback).invoke(true)
            }
            else -> {
                // Both values may be null here; they are passed on unchanged together with the
                // dialog and which.
                val activity = second as Activity?
                val dialogHandler = first as a_2?
                a_2.b.h(dialogHandler, activity, dialog, which)
            }
        }
    }
}
