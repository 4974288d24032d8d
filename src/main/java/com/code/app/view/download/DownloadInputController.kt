/*
 * Runs the paste-a-link download dialog, from building it to enqueuing the files. showUrlDialog
 * builds the dialog from a given URL or the clipboard, checks sign-in cookies for the matched
 * service and calls fetchUrlInfo. fetchUrlInfo hands the URL either to a service fetcher or,
 * through onFileInfoLoaded, to the downloader, whose MediaFile results buildFileInfo turns into
 * FileInfo rows with a mime type, file name, preferred variant and error text.
 * checkPermissionsAndDownload obtains storage write access, then startDownloads numbers duplicate
 * names, enqueues each file and calls showRateDialog. The activity, inputView and dialog fields
 * are set by showUrlDialog and cleared by dismissDialogs, so later calls fall back to the
 * application context and find no view.
 */
package com.code.app.view.download

import android.app.DownloadManager
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import actions.FetchRequest
import actions.LoginClickListener
import ads.AppOpenAdController
import callbacks.DownloadCallback
import com.adsource.lib.AdManager
import com.code.app.MainApplication
import com.code.app.R
import com.code.app.downloader.DownloaderImpl
import com.code.app.downloader.DownloaderUtils
import com.code.app.downloader.model.DownloadData
import com.code.app.downloader.model.DownloadUpdate
import com.code.app.downloader.model.FileInfo
import com.code.app.safhelper.DownloadButtonClickListener
import com.code.app.safhelper.EmptyDialogClickListener
import com.code.app.safhelper.PasteLinkClickListener
import com.code.app.safhelper.SafSingleton
import com.code.app.safhelper.StorageAccessApi
import com.code.app.utils.FileUtils
import com.code.app.utils.RateDismissListener
import com.code.app.utils.RateNegativeClickListener
import com.code.app.view.SAMActivity
import com.code.app.view.base.BaseActivity
import com.code.app.view.main.report.ReportTracker
import com.code.data.utils.ConfigHolder
import com.code.domain.app.model.ContentSelector
import com.code.domain.app.model.Dimensions
import com.code.domain.app.model.MediaFile
import com.google.android.gms.internal.ads.A5_2
import databinding.DownloadViewHolder
import dialogs.RateClickListener
import exceptions.DirectLinkOnlyException
import inject.NavigatorProvider
import kotlin.jvm.internal.Ref
import listeners.RateLaterClickListener
import permission.SafPermissionRequester
import rate.RatePreferences
import report.CrashLogger
import requests.EnqueueRequest
import requests.FetchInfoRequest
import review.ReviewTexts
import services.ServiceMatcher
import social.LoginCookieHelper
import social.SocialInteractor
import text.UrlTextUtils
import ui.Toasts
import util.ContextUtils
import viewbinding.ViewBindingUtils
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

class DownloadInputController {
    /**
     * Application context, used for strings, toasts and system services when no activity is
     * attached.
     */
    lateinit var appContext: MainApplication
    /**
     * Each provider is read with get() and cast at the point of use; this one is always cast to
     * SharedPreferences.
     */
    lateinit var preferencesProvider: NavigatorProvider
    lateinit var settingsProvider: NavigatorProvider
    /**
     * Cast to AdManager; ads are switched off while the dialog is open and back on in
     * dismissDialogs.
     */
    lateinit var adManagerProvider: NavigatorProvider
    /**
     * Cast to DownloaderImpl; it receives FetchInfoRequest and EnqueueRequest submissions and is
     * cancelled in destroy.
     */
    lateinit var downloaderProvider: NavigatorProvider
    lateinit var reporter: ReportTracker
    /**
     * Cast to SocialInteractor; it chooses fetchers for supported URLs and holds their pending
     * requests by URL.
     */
    lateinit var socialInteractorProvider: NavigatorProvider
    /**
     * Root view of the open dialog; null before showUrlDialog and after dismissDialogs, and every
     * UI update checks for that.
     */
    var inputView: DownloadInputView? = null
    var dialog: AlertDialog? = null
    /**
     * Activity that opened the dialog; getDisplayContext prefers it over appContext while it is
     * set.
     */
    var activity: FragmentActivity? = null
    /**
     * Secondary dialog, such as the login prompt, tracked so that dismissDialogs closes it as
     * well.
     */
    var progressDialog: AlertDialog? = null
    /**
     * Bound reference to onFileInfoLoaded, installed on the downloader so fetched info comes back
     * into this controller.
     */
    val fileInfoListener: (FileInfo) -> Unit = ::onFileInfoLoaded

    companion object {
        /**
         * Shared by all instances: true from the point showUrlDialog passes its early returns
         * until dismissDialogs runs.
         */
        var fetchInProgress = false

        @JvmStatic
        fun isYoutubeUrl(url: String?): Boolean {
            val youtubeUrlRegex = "^(https?://)?((www\\.)?youtube\\.com|youtu\\.be)/.+$"
            val compiledPattern = Pattern.compile(youtubeUrlRegex)
            // A null URL gives false instead of reaching the matcher.
            return url?.let { compiledPattern.matcher(it).matches() } ?: false
        }
    }

    /**
     * Converts one MediaFile, and its children recursively, into a FileInfo for the given
     * directory, working out the mime type, a safe file name, the preferred variant index, the
     * thumbnail and any user-facing error text.
     */
    fun buildFileInfo(file: MediaFile, directory: String): FileInfo {
        var mimeType = file.mimeType
        // A missing mime type is inferred from the title's extension first, and only when the
        // title has none from the file name guessed from the media URL.
        if (mimeType.isEmpty()) {
            val extension = File(file.title).extension
            if (extension.isNotEmpty()) {
                // An unknown extension leaves the mime type as an empty string rather than null.
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: ""
            } else {
                val url = file.mediaUrl
                if (url != null) {
                    val filenameWithExt = URLUtil.guessFileName(url, null, null)!!
                    if (filenameWithExt.isNotEmpty()) {
                        val urlExtension = File(filenameWithExt).extension
                        mimeType = MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(urlExtension) ?: ""
                    }
                }
            }
        }
        // Index of the variant to preselect; it stays 0 when there are no children, the feature is
        // off or no child is tall enough.
        var index = 0
        val children = file.children
        if (!children.isNullOrEmpty()) {
            // Preferred-resolution selection runs only when the remote config enables it and the
            // user has stored a nonzero height.
            if (ConfigHolder.appConfig.prefReso) {
                val pref = preferencesProvider.get() as SharedPreferences
                val resolution =
                    pref.getInt("prefer_resolution_height", 0)
                // Example: child heights 1080, 360 and 720 with a preference of 700 sort to 360,
                // 720, 1080; the first at least 700 is 720, so index becomes 2, its place in the
                // unsorted list.
                if (resolution != 0) {
                    // Smallest variant that reaches the preferred height
                    val maxQualityChild =
                        children.sortedWith(compareBy<MediaFile> { it.dimensions?.height }).firstOrNull {
                            (it.dimensions?.height ?: 0) >= resolution
                        }
                    if (maxQualityChild != null) {
                        index = children.indexOf(maxQualityChild)
                    }
                }
            }
        }
        val url = file.mediaUrl
        // Falls back to the thumbnail URL when the media URL is null or empty, so image-only items
        // still have something to fetch.
        val mediaUrl = if (!url.isNullOrEmpty()) file.mediaUrl!! else file.thumbUrl
        val filename: String
        val fileInfo = File(file.title)
        val extension = fileInfo.extension
        // When the title carries an extension, that extension is kept and only the base name is
        // shortened and cleaned.
        if (extension.isNotEmpty()) {
            var title = fileInfo.nameWithoutExtension
            if (title.isNotEmpty()) {
                // Titles of 50 characters or more are cut to their first 50 characters before
                // cleaning.
                if (title.length >= 50) {
                    title = title.substring(0, 50)
                }
                title = FileUtils.fixFileName(title)
            }
            filename = "$title.$extension"
        } else {
            // With no extension in the title, the extension comes from the name DownloaderUtils
            // guesses from the media URL and mime type.
            var title = file.title
            if (title.isNotEmpty()) {
                if (title.length >= 50) {
                    title = title.substring(0, 50)
                }
                title = FileUtils.fixFileName(title)
            }
            val trimmedTitle = title.trim()
            val guessedName = DownloaderUtils.guessFileName(mediaUrl, null, mimeType)
            val guessedExtension = guessedName.substringAfterLast('.').trim()
            // Example: title clip with guessed name video.mp4 gives clip.mp4; with page.html,
            // x.bin or list.m3u8 it gives plain clip; an empty title takes the guessed name whole.
            filename = if (trimmedTitle.isEmpty()) {
                guessedName
            } else if (guessedExtension.isNotEmpty() &&
                !guessedExtension.startsWith("htm") &&
                !guessedExtension.equals("bin", true) &&
                !guessedExtension.equals("m3u8", true)
            ) {
                "$trimmedTitle.$guessedExtension"
            } else {
                trimmedTitle
            }
        }
        // Only items that are neither YouTube nor embedded are marked fetchable.
        val isFetchable = !file.isYoutube && !file.isEmbedded
        // Missing dimensions become 0 by 0.
        val dimensions = Dimensions(
            file.dimensions?.width ?: 0,
            file.dimensions?.height ?: 0
        )
        // A master file shows the thumbnail of the preselected variant, falling back to its own
        // when that child has none.
        val thumbnail =
            if (file.isMasterFile)
                file.children?.getOrNull(index)?.thumbUrl ?: file.thumbUrl
            else
                file.thumbUrl
        // Variants are built recursively with the same directory, so nested children are converted
        // too.
        val variants = file.children?.map { buildFileInfo(it, directory) }
        val checkedMediaUrl = file.mediaUrl
        // Error text is picked in order: YouTube (by flag or by a watch, embed, v or youtu.be URL
        // with an 11-character id), embedded, video with no media URL, then video with an attached
        // error; other items get null.
        val errorMsg: String? = when {
            file.isYoutube || (
                checkedMediaUrl != null && Regex("^(?:https?://)?(?:m\\.|www\\.)?(?:youtu\\.be/|youtube\\.com/(?:embed/|v/|watch\\?v=|watch\\?.+&v=))((\\w|-){11})(?:\\S+)?$").matches(checkedMediaUrl)
            ) -> "${getDisplayContext().getString(R.string.message_youtube)}\nOriginal URL: ${file.link}"

            file.isEmbedded -> "${getDisplayContext().getString(R.string.message_embedded)}\nOriginal URL: ${file.link}"

            file.isVideo && file.mediaUrl.isNullOrEmpty() ->
                appContext.getString(R.string.message_video_error)

            // A DirectLinkOnlyException maps to a fixed message; any other error shows its own
            // message, which may itself be null.
            file.isVideo && file.error != null -> {
                if (file.error is DirectLinkOnlyException) {
                    getDisplayContext().getString(R.string.message_no_media_url)
                } else {
                    file.error?.message
                }
            }

            else -> null
        }
        // The cleaned filename fills two slots, the group title prefers the parent's title, and
        // the image flag is derived from the mime type containing image/.
        return FileInfo(
            mediaUrl,
            filename,
            0L,
            isFetchable,
            dimensions,
            thumbnail,
            filename,
            file.parentTitle ?: file.title,
            directory,
            mimeType,
            file.resolution,
            file.id,
            file.isVideo,
            mimeType.contains("image/"),
            file.isAudio,
            file.isLiveStream,
            file.isMasterFile,
            variants,
            index,
            file.isYoutube,
            file.isEmbedded,
            errorMsg,
            file.regionDownloadable,
            file.duration,
            file.error,
            file.bandwidth,
            file.mediaOverlayUrl
        )
    }

    /**
     * Closes the dialogs, then cancels every pending job on both the downloader and the social
     * interactor.
     */
    fun destroy() {
        dismissDialogs()
        (downloaderProvider.get() as DownloaderImpl).cancelAll()
        (socialInteractorProvider.get() as SocialInteractor).cancelAll()
    }

    // region - Dialog Management
    fun dismissDialogs() {
        // Any exception during teardown is logged and swallowed, so callers continue even if a
        // dismiss fails.
        try {
            // Cleared first so the flag resets even if a later dismiss throws.
            fetchInProgress = false

            progressDialog?.dismiss()
            progressDialog = null
            dialog?.dismiss()
            dialog = null

            // Dropping these references makes getDisplayContext return appContext and turns later
            // view updates into no-ops.
            inputView = null
            activity = null

            (adManagerProvider.get() as AdManager).setAdsEnabled(true)
        } catch (e: IllegalArgumentException) {
            // Both branches only log; nothing is rethrown.
            CrashLogger.logError()
        } catch (e: Throwable) {
            CrashLogger.logError()
        }
    }
    // endregion - Dialog Management

    fun onFileInfoLoaded(info: FileInfo) {
        // Results that arrive after the dialog is gone are dropped.
        val view = inputView ?: return
        // The view merges the new info into its list and returns the stored entry, which decides
        // between refreshing the row and fetching more.
        val mergedInfo = view.mergeFileInfo(info)
        // Info that is already fetched, or has an empty URL, cannot be fetched further, so it is
        // marked fetched and its row is redrawn.
        if (mergedInfo.isInfoFetched || mergedInfo.url.length <= 0) {
            mergedInfo.isInfoFetched = true
            val itemCount = view.adapter.getItemCount()
            var position = 0
            // Linear search for the adapter row whose URL matches, or whose non-null mediaId
            // matches; position ends at -1 when none does.
            while (true) {
                if (position >= itemCount) {
                    position = -1
                    break
                }
                val item = view.adapter.getItemAt(position) as FileInfo?
                if (item?.url == mergedInfo.url ||
                    (item?.mediaId != null && item.mediaId == mergedInfo.mediaId)
                ) {
                    break
                }
                position++
            }
            if (view.adapter.getItemAt(position) as FileInfo? != null) {
                view.adapter.notifyItemChanged(position)
            }
            // Refreshes the file count label and shows the error message view on every completed
            // entry.
            view.tvFileInfo.text = getDisplayContext().getString(R.string.file_count, view.fileCount)
            view.findViewById<View>(R.id.tvErrorMessage).visibility = View.VISIBLE
            return
        }
        // Otherwise the fetch is handed to the downloader, whose result returns through
        // fileInfoListener to this same method.
        val downloader = downloaderProvider.get() as DownloaderImpl
        downloader.onFileInfoListener = fileInfoListener
        // The mediaId is the request key, or the URL when there is none; each fetched MediaFile is
        // converted with the current download path.
        val request = FetchInfoRequest(info.url, info.mediaId ?: info.url) { buildFileInfo(it, getDownloadPath()) }
        (downloaderProvider.get() as DownloaderImpl).submit(request)
    }

    /**
     * Activity context while the dialog is attached, so themed strings resolve against it; the
     * application otherwise.
     */
    fun getDisplayContext(): Context {
        return activity ?: appContext
    }

    /**
     * The user's chosen download path, or the absolute path of FileUtils' default download
     * directory when none is stored.
     */
    fun getDownloadPath(): String {
        return (preferencesProvider.get() as SharedPreferences)
            .getString(appContext.getString(R.string.pref_key_download_path), FileUtils.getDefaultDownloadDir().absolutePath)!!
    }

    /**
     * Last path written by startDownloads, with the same default as getDownloadPath.
     */
    fun getLastDownloadPath(): String {
        return (preferencesProvider.get() as SharedPreferences)
            .getString(appContext.getString(R.string.pref_key_last_download_path), FileUtils.getDefaultDownloadDir().absolutePath)!!
    }

    /**
     * Builds and shows the URL input dialog, wires its buttons, and starts fetching file info for
     * the given URL or the clipboard URL unless sign-in is required first.
     */
    fun showUrlDialog(
        fragmentActivity: FragmentActivity,
        initialUrl: String?,
        fileInfoListener: DownloadCallback
    ) {
        // No dialog while the web sign-in fragment is showing.
        if (fragmentActivity.supportFragmentManager.findFragmentByTag("WebSignInFragment") is WebSignInFragment) {
            return
        }

        // Check for activity death before dialog creation
        if (fragmentActivity.isDestroyed || fragmentActivity.isFinishing) {
            return
        }

        // Opening again with the URL already in the field is ignored, so repeated intents do not
        // restart the fetch.
        if (initialUrl != null && initialUrl == inputView?.etDownloadURL?.text?.toString()) {
            return
        }

        // From this point the dialog is considered open; dismissDialogs undoes both the flag and
        // the disabled ads.
        fetchInProgress = true
        this.activity = fragmentActivity
        (this.adManagerProvider.get() as AdManager).setAdsEnabled(false)
        // Held in a Ref so the button listeners and this method share one mutable URL cell.
        val urlRef = Ref.ObjectRef<String?>()
        urlRef.element = initialUrl
        // A null or empty argument is replaced by a URL read from the clipboard, which may itself
        // be null.
        if (initialUrl.isNullOrEmpty()) {
            urlRef.element = UrlTextUtils.getClipboardUrl(fragmentActivity)
        }

        val lBuilder = AlertDialog.Builder(fragmentActivity, R.style.AppDialog)

        if (!"twitch_kc".contains("_kc")) {
            lBuilder.setTitle(R.string.title_download_link)
        }

        // Wrapper that holds the inflated layout as the dialog's view.
        val container = LinearLayout(appContext).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        val layoutInflater = fragmentActivity.layoutInflater
        val destinationUrlView =
            layoutInflater.inflate(R.layout.dialog_download_input, container, false)
        // Each required child is looked up by id; a missing one throws NullPointerException naming
        // the resource, so a broken layout fails right away.
        val installedView = ViewBindingUtils.findChildViewById(R.id.tvLogin, destinationUrlView) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + destinationUrlView.resources.getResourceName(
                    R.id.tvLogin
                )
            )
        val urlInputView = ViewBindingUtils.findChildViewById(R.id.etDownloadURL, destinationUrlView) as EditText?
            ?: throw NullPointerException(
                "Missing required view with ID: " + destinationUrlView.resources.getResourceName(
                    R.id.etDownloadURL
                )
            )
        val pasteButtonView = ViewBindingUtils.findChildViewById(R.id.ibPaste, destinationUrlView) as AppCompatImageButton?
            ?: throw NullPointerException(
                "Missing required view with ID: " + destinationUrlView.resources.getResourceName(
                    R.id.ibPaste
                )
            )
        val clearButtonView = ViewBindingUtils.findChildViewById(R.id.ibClear, destinationUrlView) as ImageButton?
            ?: throw NullPointerException(
                "Missing required view with ID: " + destinationUrlView.resources.getResourceName(
                    R.id.ibClear
                )
            )
        val copyButtonView = ViewBindingUtils.findChildViewById(R.id.ibCopy, destinationUrlView) as ImageButton?
            ?: throw NullPointerException(
                "Missing required view with ID: " + destinationUrlView.resources.getResourceName(
                    R.id.ibCopy
                )
            )
        val retryButtonView = ViewBindingUtils.findChildViewById(R.id.ibInfoReload, destinationUrlView) as ImageButton?
            ?: throw NullPointerException(
                "Missing required view with ID: " + destinationUrlView.resources.getResourceName(
                    R.id.ibInfoReload
                )
            )
        val shareButtonView = ViewBindingUtils.findChildViewById(R.id.ibShare, destinationUrlView) as ImageButton?
            ?: throw NullPointerException(
                "Missing required view with ID: " + destinationUrlView.resources.getResourceName(
                    R.id.ibShare
                )
            )
        val logoView = ViewBindingUtils.findChildViewById(R.id.llLogo, destinationUrlView) as LinearLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + destinationUrlView.resources.getResourceName(
                    R.id.llLogo
                )
            )
        val fileListView = ViewBindingUtils.findChildViewById(R.id.fileListView, destinationUrlView) as RecyclerView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + destinationUrlView.resources.getResourceName(
                    R.id.fileListView
                )
            )
        val linearLayout = ViewBindingUtils.findChildViewById(R.id.llSignIn, destinationUrlView) as LinearLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + destinationUrlView.resources.getResourceName(
                    R.id.llSignIn
                )
            )
        val logoChoiceView = ViewBindingUtils.findChildViewById(R.id.llChoice, destinationUrlView) as LinearLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + destinationUrlView.resources.getResourceName(
                    R.id.llChoice
                )
            )

        val errorMsgView = ViewBindingUtils.findChildViewById(R.id.tvErrorMessage, destinationUrlView) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + destinationUrlView.resources.getResourceName(
                    R.id.tvErrorMessage
                )
            )
        val fileInfoView = ViewBindingUtils.findChildViewById(R.id.tvFileInfo, destinationUrlView) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + destinationUrlView.resources.getResourceName(
                    R.id.tvFileInfo
                )
            )
        val watchlistShortcutView = ViewBindingUtils.findChildViewById(R.id.tvShortcut, destinationUrlView) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + destinationUrlView.resources.getResourceName(
                    R.id.tvShortcut
                )
            )
        val variantDomainView = ViewBindingUtils.findChildViewById(R.id.tvVariantDomain, destinationUrlView) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + destinationUrlView.resources.getResourceName(
                    R.id.tvVariantDomain
                )
            )

        // The root of dialog_download_input is expected to be a DownloadInputView; any other root
        // throws ClassCastException.
        val downloadInputView = destinationUrlView as DownloadInputView

        // Bundles the views that the shared click listeners and the text watcher act on.
        val downloadViewHolder = DownloadViewHolder(
            downloadInputView,
            installedView,
            pasteButtonView,
            clearButtonView,
            copyButtonView,
            shareButtonView,
            linearLayout
        )

        // Setup receives the activity as a BaseActivity, so callers must pass one.
        downloadInputView.setup(fragmentActivity as BaseActivity)
        container.addView(downloadInputView)
        this.inputView = downloadInputView

        // Placeholder listeners make the buttons appear; their real handlers are attached after
        // show().
        val dialogBuilder = lBuilder.setPositiveButton(
            R.string.button_download,
            EmptyDialogClickListener()
        ).setNegativeButton(
            R.string.button_clear,
            EmptyDialogClickListener()
        )
        val neutralListener = DialogNeutralClickListener(
            this,
            urlRef,
            fileInfoListener,
            downloadViewHolder,
            fragmentActivity
        )
        dialogBuilder.setNeutralButton(R.string.button_close, neutralListener)
        // Not cancelable, so only the buttons close it.
        dialogBuilder.setView(container).setCancelable(false)

        // getButton returns real buttons only after show(), which is why the click handlers are
        // replaced here.
        val alertDialog = lBuilder.show()
        // Setting the button's own click listener replaces AlertDialog's handler, so pressing
        // Download or Clear leaves the dialog open.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
            DownloadButtonClickListener(
                1,
                urlRef,
                this
            )
        )
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(
            InputClickListener(downloadViewHolder, this, 0)
        )
        // Stored so dismissDialogs can close it.
        this.dialog = alertDialog

        downloadInputView.etDownloadURL.addTextChangedListener(
            UrlTextWatcher(downloadViewHolder)
        )
        downloadInputView.ibInfoReload.setOnClickListener(
            InputClickListener(downloadViewHolder, this, 1)
        )

        // One listener class serves share, clear and copy, told apart by the action code 0, 1 or
        // 2.
        shareButtonView.setOnClickListener(ActionClickListener(this, 0))
        clearButtonView.setOnClickListener(ActionClickListener(this, 1))
        copyButtonView.setOnClickListener(ActionClickListener(this, 2))

        val isYoutubeUrl = isYoutubeUrl(urlRef.element)
        val currentUrl = urlRef.element
        // With no URL, or a YouTube URL, nothing is fetched: reload is hidden and the no-files
        // message shown, and YouTube also gets the specific error.
        if (currentUrl.isNullOrEmpty() || isYoutubeUrl) {
            downloadInputView.ibInfoReload.visibility = View.GONE
            downloadInputView.tvFileInfo.text =
                getDisplayContext().getString(R.string.message_no_files)
            if (isYoutubeUrl) {
                showNoFilesError(currentUrl)
            }
            return
        }

        val rService = ConfigHolder.appConfig
        // Config selector for the URL's service, or an empty ContentSelector when none matches, so
        // later checks read its defaults.
        val selectedService =
            ServiceMatcher.findContentSelector(
                appContext,
                rService,
                currentUrl
            ) ?: ContentSelector()
        val loginInfo = selectedService.rlgnInfo
        // Shared with LoginClickListener, which reads and can change the signed-in state after
        // this method returns.
        val watchlistMatched = Ref.BooleanRef()

        // Signed-in means cookies matching the configured pattern exist for the current URL or any
        // of the listed cookie domains; services without login info count as signed out.
        val loginMatched = if (loginInfo != null) {
            val nwServers = arrayListOf(currentUrl)
            nwServers.addAll(loginInfo.rqLgnCDs)
            LoginCookieHelper.hasLoginCookies(
                loginInfo.rqLgnCSgdIPat,
                nwServers
            )
        } else {
            false
        }
        watchlistMatched.element = loginMatched

        updateLoginButtonText(loginMatched)

        // The sign-in row is shown when the service forces login or has login info at all.
        val signInButton =
            selectedService.rlgnfc || loginInfo != null
        val visibility = if (signInButton) View.VISIBLE else View.GONE
        linearLayout.visibility = visibility

        val tvLoginListener = LoginClickListener(
            watchlistMatched,
            this,
            fragmentActivity,
            urlRef,
            2
        )
        installedView.setOnClickListener(tvLoginListener)
        pasteButtonView.setOnClickListener(
            PasteLinkClickListener(
                fragmentActivity,
                1
            )
        )

        // A service that forces login, when no cookies are found, gets the login prompt instead of
        // a fetch.
        if (selectedService.rlgnfc && loginInfo != null && !watchlistMatched.element) {
            showLoginPrompt(fragmentActivity, currentUrl)
            return
        }
        // Existing cookies for the service's domains are saved to preferences before fetching.
        if (loginInfo != null) {
            val preferences = preferencesProvider.get() as SharedPreferences
            LoginCookieHelper.saveLoginCookies(
                preferences,
                loginInfo.rqLgnCDs,
                loginInfo.rqLgnCSgdIPat
            )
        }

        downloadInputView.ibInfoReload.visibility = View.VISIBLE
        fetchUrlInfo(currentUrl)
    }

    /**
     * Extracts a URL from the input text and starts fetching its file list, through the social
     * interactor when it supports the URL or through the downloader otherwise.
     */
    fun fetchUrlInfo(initialUrl: String) {
        val urlInput = UrlTextUtils.extractUrl(initialUrl)
        // An empty extraction, or a build that fails with IllegalArgumentException, skips straight
        // to the toast at the end.
        if (!urlInput.isNullOrEmpty()) {
            val parsedUrl = try {
                val urlBuilder = A5_2()
                urlBuilder.c(null, urlInput)
                urlBuilder.a()
            } catch (err: IllegalArgumentException) {
                null
            }
            if (parsedUrl != null) {
                // Puts the extracted URL back into the field and resets the status text and error
                // view before any fetch starts.
                this.inputView?.etDownloadURL?.setText(urlInput)
                this.inputView?.tvFileInfo?.text = getDisplayContext().getString(R.string.hint_fetching_files)
                this.inputView?.findViewById<TextView>(R.id.tvErrorMessage)?.visibility = View.GONE
                this.inputView?.tvErrorMessage?.visibility = View.GONE

                val interactor = socialInteractorProvider.get() as SocialInteractor

                if (interactor.isSupported(urlInput)) {
                    val context = interactor.context
                    // The include_services string is looked up by name; identifier 0 means the
                    // resource is absent and gives null, and lookup failures are logged and also
                    // give null.
                    val includeServices: String? = try {
                        val identifier = context.resources.getIdentifier(
                            "include_services",
                            "string",
                            context.packageName
                        )
                        if (identifier != 0) context.getString(identifier) else null
                    } catch (e: Exception) {
                        CrashLogger.logError()
                        null
                    }
                    if (ServiceMatcher.matchesService(urlInput, includeServices ?: "")) {
                        val selector =
                            ServiceMatcher.findContentSelector(context, ConfigHolder.appConfig, urlInput)
                        val clipPattern =
                            selector?.pat?.patExtra?.get("clip_id") ?: ".*(clip)+.*"
                        val videoPattern =
                            selector?.pat?.patExtra?.get("video_id") ?: ".*/(v|video)+.*"
                        val isClip = Regex(clipPattern).matches(urlInput)
                        val isVideo = Regex(videoPattern).matches(urlInput)
                        if (!isClip && !isVideo) {
                            this.inputView?.tvFileInfo?.text = getDisplayContext().getString(R.string.message_link_not_supported)
                            showToast(R.string.message_link_not_supported)
                            return
                        }
                    }
                    // Shows the choice row once the URL is accepted.
                    this.inputView?.findViewById<View>(R.id.llChoice)?.visibility = View.VISIBLE

                    // Any earlier request for this URL is cancelled so only one fetch per URL is
                    // pending.
                    interactor.cancel(urlInput)
                    val qHolder = FetchResultCallback(this, urlInput)

                    // A fetcher matched to the URL by the interactor's config, or the interactor's
                    // default fetcher.
                    val fetcher =
                        ServiceMatcher.findFetcher(interactor.context, urlInput, interactor.fetcherConfig)
                            ?: interactor.defaultFetcher

                    interactor.cancel(urlInput)
                    val processingMap = interactor.pendingRequests
                    // The pending-request map is locked while the new request is stored under its
                    // URL.
                    synchronized(processingMap) {
                        processingMap[urlInput] =
                            fetcher.fetch(
                                FetchRequest(urlInput),
                                qHolder
                            )
                    }
                    return
                }

                // Unsupported URLs go through onFileInfoLoaded with an empty name and size 0,
                // which submits a downloader fetch unless the merged entry is already fetched.
                onFileInfoLoaded(FileInfo(urlInput, "", 0L))
                return
            }
        }
        showToast(R.string.toast_file_exists)
    }

    /**
     * Hides, rather than dismisses, the input dialog so it can be shown again, then shows a login
     * prompt for the service matched to the URL.
     */
    fun showLoginPrompt(context: FragmentActivity, initialUrl: String) {
        dialog?.hide()
        val pattern = ConfigHolder.appConfig
        val selectedService =
            ServiceMatcher.findContentSelector(context, pattern, initialUrl)

        // Held in progressDialog so dismissDialogs closes the prompt too.
        progressDialog = ContextUtils.showDialog(
            context,
            null,
            LoginPromptBuilder(context, this, selectedService, initialUrl)
        )
    }

    // region - UI Helpers
    fun showNoFilesError(initialUrl: String?) {
        // Empties the file list and the URL field, then shows the URL followed by the YouTube
        // message.
        inputView?.setFileList(ArrayList())
        inputView?.etDownloadURL?.setText("")
        Toasts.show(appContext, R.string.message_youtube)
        val message = getDisplayContext().getString(R.string.message_youtube)
        val fileInfo = "$initialUrl\n\n$message"
        inputView?.tvFileInfo?.text = fileInfo
    }

    /**
     * The text is resolved through the display context but shown as a long toast on appContext.
     */
    fun showToast(stringResId: Int) {
        val message = getDisplayContext().getString(stringResId)
        Toast.makeText(
            appContext,
            message,
            Toast.LENGTH_LONG
        ).show()
    }
    // endregion - UI Helpers

    fun showRateDialog(fragmentActivity: FragmentActivity?) {
        val context = appContext
        val preferences = context.getSharedPreferences(RatePreferences.prefsName(context), 0)
        // The action counter is increased on every call, before the null-activity check, so it
        // counts even without an activity.
        val actionCount = preferences.getInt("KEY_SIGNIFICANT_ACTION_COUNT", 0) + 1
        preferences.edit().putInt("KEY_SIGNIFICANT_ACTION_COUNT", actionCount).apply()
        val rateCallback = RateResultCallback(this, fragmentActivity)
        if (fragmentActivity == null) {
            return
        }
        val sharedPreferences = fragmentActivity.getSharedPreferences(
            RatePreferences.prefsName(fragmentActivity), 0
        )
        val lunchCount = sharedPreferences.getInt("KEY_LAUNCH_COUNT", 0)
        val storedActionCount =
            sharedPreferences.getInt("KEY_SIGNIFICANT_ACTION_COUNT", 0)
        val rateNever = sharedPreferences.getBoolean("KEY_RATE_NEVER", false)
        val rateDone = sharedPreferences.getBoolean("KEY_RATE_DONE", false)
        val adsConfig = ConfigHolder.appConfig
        val rateVersion = sharedPreferences.getInt("KEY_RATE_APP_VERSION", 0)
        val forceRatingCount = sharedPreferences.getInt("KEY_RATE_FORCE_COUNT", 0)

        // A negative forceRatingMax falls back to 2; zero stays 0, which turns forced prompts off.
        val maxForceRatingCount =
            if (adsConfig.forceRatingMax >= 0) adsConfig.forceRatingMax else 2
        val daysSkip =
            if (adsConfig.forceRatingSkips > 0) adsConfig.forceRatingSkips else 2
        // Skip window in milliseconds; example: the default 2 days gives 2 * 24 * 60 * 60 * 1000 =
        // 172,800,000.
        val defaultTimeToSkip = daysSkip * 24 * 60 * 60 * 1000
        val lastRequestTime = sharedPreferences.getLong("KEY_RATE_REQUEST_DATE", 0L)

        // A forced prompt needs forced rating enabled in config, fewer forced prompts than the
        // maximum, and more than the skip window since the stored request date.
        val shouldForceRating =
            if (adsConfig.forceRating && forceRatingCount < maxForceRatingCount) {
                Date().time - lastRequestTime > defaultTimeToSkip
            } else {
                false
            }

        // Otherwise the prompt appears only when both launch and action counts reach their config
        // thresholds and the user has neither rated nor refused.
        if (shouldForceRating || lunchCount >= adsConfig.launchMax && storedActionCount >= adsConfig.actionMax && !rateDone && !rateNever) {
            // Showing a prompt resets both counters to zero.
            val editor = sharedPreferences.edit()
                .putInt("KEY_LAUNCH_COUNT", 0)
                .putInt("KEY_SIGNIFICANT_ACTION_COUNT", 0)

            // Example with a maximum of 2: the first forced prompt stores count 1; the second
            // reaches 2, which writes a new request date and resets the count, so the next forced
            // prompt waits out the skip window from that date.
            if (shouldForceRating) {
                val updatedForceRatingCount = forceRatingCount + 1
                editor.putInt("KEY_RATE_FORCE_COUNT", updatedForceRatingCount)
                if (updatedForceRatingCount >= maxForceRatingCount) {
                    val calendar = Calendar.getInstance()
                    calendar[11] = 0
                    calendar[12] = 0
                    calendar[13] = 0
                    editor.putLong("KEY_RATE_REQUEST_DATE", calendar.time.time)
                        .putInt("KEY_RATE_FORCE_COUNT", 0)
                }
            }

            editor.apply()
            // The counters are saved even when the activity is finishing, but the dialog is only
            // built for a live activity.
            if (!fragmentActivity.isFinishing && !fragmentActivity.isDestroyed) {
                val reviewConfig = ConfigHolder.appConfig
                val ratePreferences = fragmentActivity.getSharedPreferences(
                    RatePreferences.prefsName(fragmentActivity), 0
                )
                val builder = AlertDialog.Builder(fragmentActivity, R.style.AppDialog)
                builder.setCancelable(false)
                val viewBuilder = builder.setView(
                    LayoutInflater.from(fragmentActivity).inflate(R.layout.dialog_rate, null, false)
                )
                val defaultTitle = fragmentActivity.getString(R.string.rate_title)
                val titleBuilder =
                    viewBuilder.setTitle(ReviewTexts.pick(defaultTitle, reviewConfig.reviewTitles))
                val message = if (reviewConfig.reviewMsg) {
                    val defaultMessage = fragmentActivity.getString(R.string.rate_message)
                    ReviewTexts.pick(defaultMessage, reviewConfig.reviewMessages)
                } else {
                    fragmentActivity.getString(R.string.rate_message)
                }
                titleBuilder.setMessage(message)
                // The review5 flag picks fixed labels for the positive and negative buttons;
                // without it, the positive label comes from the configured choices.
                val positiveLabel = if (reviewConfig.review5) {
                    fragmentActivity.getString(R.string.rate_button_label)
                } else {
                    val defaultLabel = fragmentActivity.getString(R.string.rate_button_default)
                    ReviewTexts.pick(defaultLabel, reviewConfig.reviewButtons)
                }
                titleBuilder.setPositiveButton(
                    positiveLabel,
                    RateClickListener(1, fragmentActivity, rateCallback)
                )
                titleBuilder.setNeutralButton(R.string.button_later, RateLaterClickListener(rateCallback, 2))
                val negativeLabelRes =
                    if (reviewConfig.review5) R.string.rate_button_five else R.string.rate_button_never
                val negativeBuilder = titleBuilder.setNegativeButton(
                    negativeLabelRes,
                    RateNegativeClickListener(
                        fragmentActivity,
                        reviewConfig,
                        ratePreferences,
                        rateCallback
                    )
                )
                negativeBuilder.setOnDismissListener(RateDismissListener())
                negativeBuilder.show()
                // Set after show() so other code can tell a rating dialog is on screen.
                ReviewTexts.isShowing = true
            }
        } else {
            rateCallback.invoke(false)
        }
    }

    // region - Download Handling
    fun startDownloads(list: List<FileInfo>, targetPath: String, activity: FragmentActivity?) {
        val safHelper = SafSingleton.getStorageAccess(appContext) as StorageAccessApi

        // The target path is registered with the storage-access helper once, before any file is
        // written.
        if (!safHelper.isPathRegistered(targetPath)) {
            safHelper.registerPath(appContext, targetPath)
        }

        // Groups the files by name so duplicates can be numbered.
        val map = ArrayMap<String, ArrayList<FileInfo>>()

        for (fileInfo in list) {
            var aList = map[fileInfo.name]
            if (aList == null) {
                aList = ArrayList()
                map[fileInfo.name] = aList
            }

            aList.add(fileInfo)
        }

        var type: String

        // Number duplicated file names
        for ((_, mArray) in map.entries) {
            // The first file of each name keeps it; each later one gets its index. Example: three
            // clip.mp4 become clip.mp4, clip(1).mp4 and clip(2).mp4.
            if (mArray.size > 1) {
                for (index in 1..<mArray.size) {
                    val fileInfo = mArray[index]
                    val file = File(fileInfo.name)
                    val fileExtension = file.extension
                    var suffix = ""
                    // With no extension, one is taken from the URL's guessed name; example: clip
                    // with a URL guessed as a.webm becomes clip(1).webm.
                    if (fileExtension.isEmpty()) {
                        val filenameWithExt =
                            URLUtil.guessFileName(fileInfo.url, null, null) ?: ""
                        if (filenameWithExt.isNotEmpty()) {
                            type = File(filenameWithExt).extension
                            suffix = type
                        }
                        val fileName = file.name
                        if (suffix.isNotEmpty()) {
                            suffix = ".$suffix"
                        }
                        fileInfo.name = fileName + "(" + index + ")" + suffix
                    } else {
                        val fileName = file.name
                        type = ".$fileExtension"
                        // The number goes before the extension by replacing every occurrence of
                        // the dotted extension in the name.
                        fileInfo.name = fileName.replace(
                            type,
                            "(" + index + ")" + type
                        )
                    }
                }
            }
        }

        // Stops adding files after the first one that fails
        var allAdded = true

        // Once a file fails, the rest are skipped and allAdded stays false, because continue
        // bypasses the assignment at the end.
        for (fileInfo in list) {
            if (!allAdded) {
                continue
            }
            val added: Boolean
            // An empty URL shows a toast and counts as a failure.
            if (fileInfo.url.isEmpty()) {
                Toasts.show(appContext, R.string.toast_no_app)
                added = false
            } else {
                val url = fileInfo.url
                val parsedUrl = try {
                    val urlBuilder = A5_2()
                    urlBuilder.c(null, url)
                    urlBuilder.a()
                } catch (err: IllegalArgumentException) {
                    null
                }

                if (parsedUrl != null) {
                    var filename = FileUtils.fixFileName(fileInfo.name)
                    // A name whose base is blank after cleaning takes its base from the URL's
                    // guessed name and keeps its own extension; example: .mp4 with a guessed
                    // movie.webm becomes movie.mp4.
                    if (filename.substringBeforeLast(".").trim().isEmpty()) {
                        filename = DownloaderUtils.guessFileName(fileInfo.url, null, null)
                            .substringBeforeLast(".", "").trim() + "." + fileInfo.name
                            .substringAfterLast(".", "")
                    }
                    val file = File(targetPath, filename)

                    // Spaces around the base name are trimmed, and the extension is appended again
                    // when present.
                    var downloadName = file.nameWithoutExtension.trim()
                    val fileExtension = file.extension
                    if (fileExtension.isNotEmpty()) {
                        downloadName = "$downloadName.$fileExtension"
                    }

                    val destinationFile = File(targetPath, downloadName)

                    val download = DownloadUpdate()
                    // The source URL serves as the download's unique id as well as its URL.
                    download.setDownloadUid(fileInfo.url)
                    download.setDownloadTitle(downloadName)
                    download.setDownloadUrl(fileInfo.url)
                    download.setDownloadOriginalUrl(fileInfo.originalUrl)
                    download.setFilePath(destinationFile.absolutePath)
                    download.setDownloadGroupTitle(fileInfo.groupTitle)
                    download.setPageUrl(fileInfo.pageUrl ?: fileInfo.url)
                    download.setDownloadMimeType(fileInfo.mimeType)
                    download.setVideo(fileInfo.isVideo)
                    download.setImage(fileInfo.isImage)
                    download.setAudio(fileInfo.isAudio)
                    download.setRegionDownloadable(fileInfo.regionDownloadable)
                    download.setLiveStream(fileInfo.isLiveStream)
                    download.setMasterFile(fileInfo.isMasterFile)
                    download.setDuration(fileInfo.duration)
                    download.setBandwidth(fileInfo.bandwidth)
                    download.setMediaUrl(fileInfo.mediaUrl)
                    // Dimensions metadata is attached only when the width is known.
                    if (fileInfo.dimensions.width > 0) {
                        download.setMetadata(fileInfo.dimensions.format(null))
                    }

                    val pref = preferencesProvider.get() as SharedPreferences
                    val quickDownload =
                        pref.getBoolean(
                            appContext.getString(R.string.pref_key_quick_download),
                            false
                        )

                    // Quick download skips the app's downloader and network checks and enqueues
                    // directly with the system DownloadManager.
                    if (quickDownload) {
                        var fileTitle = download.getFileTitle()
                        if (fileTitle == null) {
                            fileTitle = download.getSourceUrl()
                        }

                        val sourceUrl = download.getSourceUrl()
                        try {
                            val prefs = preferencesProvider.get() as SharedPreferences
                            // The base directory is the chosen download path, or the external
                            // storage root when none is stored; files go in a subfolder named
                            // after the app.
                            val downloadPath = prefs.getString(
                                appContext.getString(R.string.pref_key_download_path),
                                Environment.getExternalStorageDirectory().toString()
                            )

                            val uri = Uri.parse(sourceUrl)
                            val request = DownloadManager.Request(uri)
                            val dirName = appContext.getString(R.string.app_name)
                            val dir = File(downloadPath, dirName)
                            if (!dir.exists()) {
                                dir.mkdirs()
                            }

                            // When the folder still does not exist after mkdirs, a failure toast
                            // is shown and nothing is enqueued.
                            if (!dir.exists()) {
                                showToast(R.string.toast_download_failed)
                            } else {
                                val fileName = FileUtils.fixFileName(fileTitle)
                                var extension = FileUtils.getUrlExtension(sourceUrl, false)
                                // A URL with no recognizable extension is saved as mp4.
                                if (TextUtils.isEmpty(extension)) {
                                    extension = "mp4"
                                }
                                // Saved in the app's folder under the chosen path; a title with its own
                                // extension keeps it.
                                request.setDestinationUri(Uri.fromFile(File(dir, if (File(fileName).extension.isEmpty()) "$fileName.$extension" else fileName)))
                                request.allowScanningByMediaScanner()
                                request.setNotificationVisibility(1)
                                val downloadManager = appContext
                                    .getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                                downloadManager.enqueue(request)
                                showToast(R.string.toast_quick_download_started)
                            }
                        } catch (err: Throwable) {
                            showToast(R.string.toast_quick_download_failed)
                            CrashLogger.logError()
                        }
                        // Quick download counts as added whether enqueueing succeeded or not, so
                        // the loop goes on to the next file.
                        added = true
                    } else if (!ContextUtils.isNetworkAvailable(appContext)) {
                        showToast(R.string.toast_no_network)
                        added = false
                    } else {
                        val wifiOnly = (preferencesProvider.get() as SharedPreferences).getBoolean(
                            appContext.getString(R.string.pref_key_wifi_only),
                            false
                        )
                        // With wifi-only set, wifi or ethernet is required; otherwise any
                        // available network is enough.
                        val noAllowedConnection =
                            if (!wifiOnly) {
                                !ContextUtils.isNetworkAvailable(appContext)
                            } else {
                                !ContextUtils.isWifiConnected(appContext) &&
                                    !ContextUtils.isEthernetConnected(appContext)
                            }
                        // Without an allowed connection, a sheet offers a use-data button handled
                        // by UseDataClickHandler, and this file counts as not added.
                        if (noAllowedConnection) {
                            val sheetView = com.bumptech.glide.e_2.c(activity as FragmentActivity)
                            val title = getDisplayContext().getString(R.string.title_wifi_only)
                            sheetView.setMessage(title, false, null, null, null)
                            sheetView.addButton(R.string.button_use_data, R.drawable.ic_use_data, false, null, UseDataClickHandler(this))
                            sheetView.setMessageTextSize(16.0f)
                            sheetView.show(null)
                            added = false
                        } else {
                            val downloader = downloaderProvider.get() as DownloaderImpl
                            // Converts the update into DownloadData keyed by its source URL and
                            // submits it to the app's downloader.
                            val resultInfo = DownloadData.CREATOR.fromUpdate(
                                download,
                                download.getSourceUrl()
                            )
                            val enqueueRequest = EnqueueRequest()
                            enqueueRequest.data = resultInfo
                            downloader.submit(enqueueRequest)
                            added = true
                        }
                    }
                } else {
                    Toasts.show(appContext, R.string.toast_file_exists)
                    added = false
                }
            }
            allAdded = added
        }

        // The success toast appears only when every file was added.
        if (allAdded) {
            showToast(R.string.toast_downloads_added)
        }

        // Page URL of the first file, or an empty string for an empty list.
        val lastItem = list.firstOrNull()?.pageUrl ?: ""

        val preferences = this.preferencesProvider.get() as SharedPreferences
        val editor = preferences.edit()
        // The path and page URL are saved whether or not the downloads succeeded.
        editor.putString(
            appContext.getString(R.string.pref_key_last_download_path),
            targetPath
        )

        editor.putString(
            "last_cancelled_copied_url",
            lastItem
        )

        editor.putString(
            "last_cancelled_copied_url_prompt",
            lastItem
        )
        editor.apply()
        // Every call ends with the rating check, which also counts this as a significant action.
        showRateDialog(activity)
    }
    // endregion - Download Handling

    fun updateLoginButtonText(isLoggedIn: Boolean) {
        val loginButton = inputView?.findViewById<TextView>(R.id.tvLogin)
        val labelRes = if (isLoggedIn) R.string.label_sign_out else R.string.label_sign_in
        loginButton?.text = getDisplayContext().getString(labelRes)
    }

    /**
     * Ensures write access to targetPath before calling startDownloads; when access is missing, it
     * asks for it and hands the files to SafPermissionCallback to continue.
     */
    fun checkPermissionsAndDownload(
        files: List<FileInfo>,
        targetPath: String,
        activity: FragmentActivity?
    ) {
        // The activity must be a SAMActivity, which receives the storage-access helper before any
        // request is made.
        val safHelper = SafSingleton.getStorageAccess(appContext)
        (activity as SAMActivity).attachSafHelper(safHelper)
        val context = appContext
        val safHelperImpl = safHelper as StorageAccessApi
        // The target is stored as the selected path before the write check.
        safHelperImpl.setSelectedPath(context, targetPath)

        if (safHelperImpl.canWrite(activity, targetPath)) {
            startDownloads(files, targetPath, activity)
        } else {
            // The next app-open ad is skipped, so the return from the access request does not show
            // one.
            val adManager = adManagerProvider.get() as AdManager
            (adManager.appOpenAdProvider.get() as AppOpenAdController).skipNextShow = true
            // The selected path is cleared while access is pending.
            safHelperImpl.setSelectedPath(appContext, "")
            SafPermissionRequester.requestAccess(
                safHelper,
                activity,
                !"twitch_kc".contains("_kc"),
                SafPermissionCallback(safHelper, activity, this, files)
            )
        }
    }
}
