/*
 * Listeners and callbacks for the download link dialog, all working through a
 * DownloadInputController. Its inputView holds the link field and the rows, its providers supply
 * SharedPreferences and the social interactor, and dismissDialogs closes the dialog. A typed link
 * goes to fetchUrlInfo, and the answer comes back to FetchResultCallback, which fills the rows.
 * The download button passes rows on, and SafPermissionCallback starts the downloads once a folder
 * is granted. Extension functions give StorageAccessApi, SheetView, FileInfoListAdapter and
 * DownloadUpdate the names the dialog calls them by. Several listeners take a kind that chooses
 * the action.
 */
package com.code.app.view.download

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import callbacks.DownloadCallback
import com.code.app.R
import com.code.app.downloader.model.FileInfo
import com.code.app.safhelper.StorageAccessApi
import com.code.app.sheetview.SheetView
import com.code.domain.app.model.ContentSelector
import com.code.domain.app.model.MediaFile
import databinding.DownloadViewHolder
import org.json.JSONObject
import java.io.File
import kotlin.jvm.internal.Ref

/** The link dialog's neutral button: closes the dialog, and its link is not offered again when copied. */
class DialogNeutralClickListener(
    val controller: DownloadInputController,
    val urlRef: Ref.ObjectRef<String?>,
    val callback: DownloadCallback,
    val holder: DownloadViewHolder,
    val activity: FragmentActivity
) : DialogInterface.OnClickListener {
    /**
     * Saved before the dialog is dismissed. apply writes asynchronously, and a null link removes
     * the key, because putString with null does that.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        (controller.preferencesProvider.get() as SharedPreferences).edit().putString("last_cancelled_copied_url", urlRef.element).apply()
        controller.dismissDialogs()
    }
}

/** Kind 0: the negative button closes the dialog; kind 1: the reload button fetches the typed link again. */
class InputClickListener(val holder: DownloadViewHolder, val controller: DownloadInputController, val kind: Int) : View.OnClickListener {
    /**
     * Any kind other than 0 takes the reload path.
     */
    override fun onClick(view: View?) {
        if (kind == 0) {
            controller.dismissDialogs()
            return
        }
        // A missing view or an empty field gives an empty string, and then nothing is fetched.
        val text = (holder.value as DownloadInputView?)?.etDownloadURL?.text?.toString().orEmpty()
        if (text.isNotEmpty()) controller.fetchUrlInfo(text)
    }
}

/** Shows the reload button only while the link field holds text. */
class UrlTextWatcher(val holder: DownloadViewHolder) : TextWatcher {
    /**
     * TextWatcher requires these first two callbacks, and they do nothing; only the final text
     * matters.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * GONE hides the button without leaving space; null or empty text hides it.
     */
    override fun afterTextChanged(s: Editable?) {
        (holder.value as DownloadInputView?)?.ibInfoReload?.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}

/**
 * A media source's answer for a link: its files become the dialog's rows (files still without
 * name or size go on to the downloader's header lookup); an error is shown under the field.
 */
class FetchResultCallback(val controller: DownloadInputController, val url: String) : (Any?, Throwable?) -> Unit {
    override fun invoke(result: Any?, error: Throwable?) {
        // When the dialog's view is gone, the answer is dropped.
        val view = controller.inputView ?: return
        (controller.socialInteractorProvider.get() as social.SocialInteractor).pendingRequests.remove(url)
        // A single MediaFile becomes a one-item list, and a list keeps only its MediaFile entries;
        // for example, [file, "x", null] gives [file]. Anything else becomes an empty list.
        val files = when (result) {
            is MediaFile -> listOf(result)
            is List<*> -> result.filterIsInstance<MediaFile>()
            else -> emptyList()
        }
        // An error takes precedence over files: when both arrive, only the error is shown. An
        // error with a null message falls back to message_no_files.
        if (error != null || files.isEmpty()) {
            view.tvErrorMessage.text = error?.message ?: controller.getDisplayContext().getString(R.string.message_no_files)
            view.tvErrorMessage.visibility = View.VISIBLE
            view.tvFileInfo.text = controller.getDisplayContext().getString(R.string.message_no_files)
            return
        }
        // All rows are built for the same download directory.
        val directory = controller.getDownloadPath()
        val rows = files.map { controller.buildFileInfo(it, directory) }
        // The rows are shown before the lookups run, so they appear while their headers are still
        // loading.
        view.setFileList(rows)
        // Example: a row of length 0 with a link and no variants goes to the lookup. A row with
        // variants or a known length doesn't.
        rows.filter { it.length <= 0L && it.url.isNotEmpty() && it.children.isNullOrEmpty() }.forEach { controller.onFileInfoLoaded(it) }
        // The count is taken from the view after setFileList.
        view.tvFileInfo.text = controller.getDisplayContext().getString(R.string.file_count, view.fileCount)
    }
}

/** The login prompt: explains that the service needs a sign-in; the button opens the link's page in the sign-in screen. */
class LoginPromptBuilder(
    val activity: FragmentActivity,
    val controller: DownloadInputController,
    val selector: ContentSelector?,
    val url: String
) : (AlertDialog.Builder) -> Unit {
    /**
     * Only sets the message and the buttons; nothing is shown here.
     */
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(R.string.label_sign_in)
            .setPositiveButton(R.string.label_sign_in) { _, _ ->
                controller.dismissDialogs()
                // The dialogs are dismissed before the sign-in screen is added over the content
                // under the tag WebSignInFragment. commitAllowingStateLoss lets the commit go
                // through even after the activity has saved its state.
                activity.supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, WebSignInFragment.newInstance(url), "WebSignInFragment")
                    .commitAllowingStateLoss()
            }
            .setNegativeButton(R.string.button_clear) { _, _ -> controller.dismissDialogs() }
    }
}

/** The rate prompt's outcome: a shown prompt (true) is recorded as the last request. */
class RateResultCallback(val controller: DownloadInputController, val activity: FragmentActivity?) : (Boolean) -> Unit {
    /**
     * Only true writes KEY_RATE_DONE; false changes nothing.
     */
    override fun invoke(rated: Boolean) {
        if (rated) {
            // With no activity, nothing is written.
            val context = activity ?: return
            // Mode 0 is Context.MODE_PRIVATE, and the file name comes from RatePreferences.
            context.getSharedPreferences(rate.RatePreferences.prefsName(context), 0).edit().putBoolean("KEY_RATE_DONE", true).apply()
        }
    }
}

/** "Use mobile data" on the Wi-Fi-only sheet: turns the Wi-Fi-only preference off. */
class UseDataClickHandler(val controller: DownloadInputController) : (View) -> Unit {
    override fun invoke(view: View) {
        val preferences = controller.preferencesProvider.get() as SharedPreferences
        // Writes false under the key named in resources; apply returns before the write reaches
        // disk.
        preferences.edit().putBoolean(controller.appContext.getString(R.string.pref_key_wifi_only), false).apply()
    }
}

/** Storage access answered: with a granted folder the files download there. */
class SafPermissionCallback(
    val helper: StorageAccessApi,
    val activity: FragmentActivity,
    val controller: DownloadInputController,
    val files: List<FileInfo>
) : (String) -> Unit {
    override fun invoke(path: String) {
        // An empty path starts nothing.
        if (path.isEmpty()) return
        // The path is stored as the selected folder before the downloads begin there.
        helper.setSelectedPath(activity, path)
        controller.startDownloads(files, path, activity)
    }
}

/** The sign-in screen for services that need a login (a WebView on the link's page). */
class WebSignInFragment : Fragment() {
    @JvmField var requestParams: app.profile.dispatch.DispatchHolder? = null
    @JvmField var viewModelFactory: inject.NavigatorProvider? = null
    @JvmField var sharedPreferences: android.content.SharedPreferences? = null

    /**
     * Without a url argument, the WebView stays blank.
     */
    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: android.os.Bundle?): View =
        android.webkit.WebView(inflater.context).apply { arguments?.getString("url")?.let { loadUrl(it) } }

    companion object {
        /**
         * The url travels in the arguments Bundle under the key that onCreateView reads, so it
         * survives when the fragment is recreated.
         */
        fun newInstance(url: String) = WebSignInFragment().apply { arguments = android.os.Bundle().apply { putString("url", url) } }
    }
}

// The storage helper's selected download folder, as the link dialog keeps it.
fun StorageAccessApi.setSelectedPath(context: Context, path: String) {
    // Goes to the PreferenceNames file under saf_selected_path; apply is asynchronous.
    app.prefs.PreferenceNames.getPreferences(context).edit().putString("saf_selected_path", path).apply()
}

/**
 * Only checks that a directory exists at the path; no grant is checked.
 */
fun StorageAccessApi.isPathRegistered(path: String): Boolean = File(path).isDirectory

/**
 * Creates the folder through the delegate's ensureDirectory.
 */
fun StorageAccessApi.registerPath(context: Context, path: String) {
    ensureDirectory(context, File(path))
}

// SheetView calls in the form the link dialog makes them.
fun SheetView.setMessage(text: CharSequence?, allCaps: Boolean, colorRes: Int?, size: Float?, style: Int?) =
    setFooterText(text?.toString(), allCaps, colorRes, size, style)

fun SheetView.addButton(textRes: Int, iconRes: Int?, allCaps: Boolean, gravity: Int?, onClick: (View) -> Unit) =
    addTextResource(textRes, iconRes, allCaps, gravity, onClick)

/**
 * With no footer view, nothing changes.
 */
fun SheetView.setMessageTextSize(size: Float) {
    footerText?.textSize = size
}

/** A service pattern's extras (patExtra) are a JSON object of named patterns. */
operator fun String.get(key: String): String? = try {
    // Parses the receiver as JSON on every call. For {"a":"x","n":5}, ["a"] gives x and ["n"]
    // gives 5, while a missing key or an empty value gives null.
    JSONObject(this).optString(key).ifEmpty { null }
} catch (e: Exception) {
    // Text that isn't a JSON object gives null instead of throwing.
    null
}

/** The adapter's rows, which are the dialog's FileInfo items. */
@Suppress("UNCHECKED_CAST")
val filelist.FileInfoListAdapter.data get() = items as MutableList<FileInfo>

/**
 * Reads footerEnabled and writes through setFooterEnabled.
 */
var filelist.FileInfoListAdapter.isFooterEnabled: Boolean
    get() = footerEnabled
    set(value) = setFooterEnabled(value)

/** The link field's buttons: 0 shares the link, 1 clears the field and the rows, 2 copies the link. */
class ActionClickListener(val controller: DownloadInputController, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // With no input view, no action is taken.
        val input = controller.inputView ?: return
        val url = input.etDownloadURL.text?.toString().orEmpty()
        val context = controller.getDisplayContext()
        when (kind) {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the display context isn't an
            // Activity. An empty field shares nothing.
            0 -> if (url.isNotEmpty()) context.startActivity(
                android.content.Intent.createChooser(
                    android.content.Intent(android.content.Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(android.content.Intent.EXTRA_TEXT, url), null
                ).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            1 -> {
                input.etDownloadURL.setText("")
                // A new empty list replaces the rows.
                input.setFileList(ArrayList())
            }
            else -> if (url.isNotEmpty()) {
                // Kind 2, and every kind above it, copies the link. The link is both the clip's
                // label and its text.
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                clipboard.setPrimaryClip(android.content.ClipData.newPlainText(url, url))
            }
        }
    }
}

/** Fetches a link's media through a source (WorkerFactory.execute); the observer gets (result, error). */
fun ads.rx.ConnectivityAwareUseCase.fetch(request: actions.FetchRequest, observer: Function2<*, *, *>): ads.rx.UseCaseHandle =
    (this as worker.WorkerFactory).execute(request.url, observer)

// DownloadUpdate's setter forms, as the link dialog calls them.
fun com.code.app.downloader.model.DownloadUpdate.setDownloadUid(uid: String) { downloadUid = uid }
fun com.code.app.downloader.model.DownloadUpdate.setDownloadTitle(title: String?) { downloadTitle = title }
fun com.code.app.downloader.model.DownloadUpdate.setDownloadUrl(url: String) { downloadUrl = url }
fun com.code.app.downloader.model.DownloadUpdate.setDownloadOriginalUrl(url: String?) { downloadOriginalUrl = url }
fun com.code.app.downloader.model.DownloadUpdate.setDownloadGroupTitle(title: String?) { downloadGroupTitle = title }
fun com.code.app.downloader.model.DownloadUpdate.setDownloadMimeType(type: String?) { downloadMimeType = type }
/**
 * Each one sets a single property and returns Unit, so the calls can't be chained.
 */
fun com.code.app.downloader.model.DownloadUpdate.setVideo(video: Boolean) { isVideo = video }
fun com.code.app.downloader.model.DownloadUpdate.setImage(image: Boolean) { isImage = image }
fun com.code.app.downloader.model.DownloadUpdate.setAudio(audio: Boolean) { isAudio = audio }
fun com.code.app.downloader.model.DownloadUpdate.setRegionDownloadable(downloadable: Boolean) { isRegionDownloadable = downloadable }
fun com.code.app.downloader.model.DownloadUpdate.setBandwidth(value: Long) { bandwidth = value }
fun com.code.app.downloader.model.DownloadUpdate.setMediaUrl(url: String?) { mediaUrl = url }
fun com.code.app.downloader.model.DownloadUpdate.setMetadata(value: String?) { metadata = value }

/** The sign-in row while signed in: asks to sign out; yes clears the saved cookies and the row says "sign in" again. */
class DownloadPromptCallback(val controller: DownloadInputController, val loggedIn: Ref.BooleanRef) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        // The negative button's null listener means it only closes the dialog and changes nothing.
        builder.setMessage(R.string.label_sign_out)
            .setPositiveButton(R.string.label_sign_out) { _, _ ->
                android.webkit.CookieManager.getInstance().removeAllCookies(null)
                // loggedIn is a shared Ref, so the caller sees the change.
                loggedIn.element = false
                controller.updateLoginButtonText(false)
            }
            .setNegativeButton(R.string.button_clear, null)
    }
}
