/*
 * Runs the download list screen. It gets its providers injected on attach, takes its view model
 * from the injected factory, and builds the toolbar, the adapter and the ads once the view exists.
 * Row taps, child buttons and menu items all reach DownloadListListener, which calls back into the
 * public methods here to open, share, select or delete downloads. Those methods read the rows
 * through adapter and the binding, which both exist only between onViewCreated and onDestroyView;
 * the view model exists from onCreate onward.
 */
package com.code.app.view.download

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.download.list.BaseListAdapter
import app.download.list.ItemViewHolder
import app.download.list.LoadingObserver
import app.profile.dispatch.DispatchHolder
import app.ui.binding.DownloadItemBinding
import com.code.app.R
import com.code.app.downloader.model.DownloadStatus
import com.code.app.view.custom.EmptyMessageView
import com.code.app.view.custom.RefreshLayout
import com.code.app.view.main.MainActivity
import com.code.app.view.main.reward.RewardManager
import com.code.domain.app.model.ContentSelector
import inject.NavigatorProvider
import java.io.File
import com.code.app.mediaplayer.MediaPlayerHolder
import model.MediaItemData
import com.adsource.lib.view.NativeAdSlot

/**
 * The download list screen: a row per download of the download manager (DownloadListViewModel), shown with
 * DownloadItemView, taps handled by DownloadListListener, an empty text chosen by the status and type filter.
 */
class DownloadListFragment : Fragment() {
    /**
     * Filled in by requestParams' inject call in onAttach; if nothing injects it, it stays null.
     */
    @JvmField var requestParams: DispatchHolder? = null
    /**
     * Each provider starts as NOT_INJECTED, whose get() throws, until inject replaces it.
     */
    @JvmField var viewModelFactory: NavigatorProvider = NOT_INJECTED
    @JvmField var preferencesManager: NavigatorProvider = NOT_INJECTED
    @JvmField var adManager: NavigatorProvider = NOT_INJECTED
    @JvmField var rewardAdManager: NavigatorProvider = NOT_INJECTED
    @JvmField var errorReport: NavigatorProvider = NOT_INJECTED
    @JvmField var sessionManager: NavigatorProvider = NOT_INJECTED
    @JvmField var analyticsManager: NavigatorProvider = NOT_INJECTED
    /**
     * Defaults to BILLING, which hands out the one manager created with the companion object.
     */
    @JvmField var iabManager: NavigatorProvider = BILLING
    /** The open image viewer, if any; the list reloads on resume only without one. */
    @JvmField var imageViewer: Any? = null

    /** Opens another screen in this screen's place, on the back stack. */
    val navigator = NavigatorHandle(this)

    /**
     * Null before onCreate; viewModel's getter throws while it is null.
     */
    private var listViewModel: DownloadListViewModel? = null
    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws outside that span, while
     * listBinding?. calls are simply skipped.
     */
    private var listBinding: DownloadListBinding? = null

    val viewModel: DownloadListViewModel @JvmName("viewModel") get() = listViewModel!!
    val binding: DownloadListBinding @JvmName("binding") get() = listBinding!!

    var adapter: BaseListAdapter? = null
    var actionMode: ActionMode? = null

    /** The uid of a download to open once the list has loaded (from the arguments). */
    var activeTask: String? = null
    /**
     * Adapter positions of the selected rows, in the order they were picked.
     */
    private val selected = LinkedHashSet<Int>()
    private lateinit var listener: DownloadListListener

    fun getViewModel() = viewModel
    fun getBinding() = binding
    fun getPreferencesManager() = preferencesManager

    /**
     * Injection runs before super.onAttach. If the activity is not MainActivity, or has no
     * requestParams, the defaults stay in place.
     */
    override fun onAttach(context: Context) {
        (activity as? MainActivity)?.requestParams?.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activeTask = arguments?.getString(EXTRA_DOWNLOAD_UID)
        // Casts the injected factory's product; with no injection, get() throws here.
        listViewModel = ViewModelProvider(this, viewModelFactory.get() as ViewModelProvider.Factory)[DownloadListViewModel::class.java]
        // Built here, before any view exists, because onViewCreated hands it to the toolbar and
        // the adapter.
        listener = DownloadListListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_download_list, container, false)
        listBinding = DownloadListBinding(root)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.toolbar.inflateMenu(R.menu.menu_download_list)
        // One listener serves as the menu handler here and as the adapter's click, selection and
        // item-binding listener below.
        binding.toolbar.setOnMenuItemClickListener(listener)
        adapter = DownloadListAdapter(this, binding).also {
            it.clickListener = listener
            it.selectionListener = listener
            it.itemBinder = listener
            val ads = adManager.get() as com.adsource.lib.AdManager
            // The adapter gets a native ad helper built from the injected ad manager; the banner
            // is loaded into the layout's banner view.
            it.adHelper = com.adsource.lib.view.NativeAdHelper(ads.createNativeAd(requireContext()), ads)
            ads.loadBanner(binding.banner)
        }
        viewModel.loading.observe(viewLifecycleOwner, LoadingObserver(this, 2))
        // Requests the first load right after the loading observer is attached, so the observer
        // sees it.
        viewModel.reload()
    }

    override fun onResume() {
        super.onResume()
        // The runnable is posted to the view, so it runs after the current frame. Nothing is
        // posted when the view is gone.
        view?.post(app.handlers.DispatchRunnable(this, 21))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped with the views, because the adapter holds the old list and layout.
        adapter = null
        listBinding = null
    }

    /** A download id handed in by the app (a new or notified download): shows its row, and opens it when complete. */
    fun handleDownloadId(downloadId: Long) {
        // Row ids are compared as Long; a missing adapter or no match gives -1.
        val position = adapter?.items?.indexOfFirst { (it as? DownloadItem)?.update?.downloadId?.toLong() == downloadId } ?: -1
        if (position < 0) return
        listBinding?.listView?.scrollToPosition(position)
        val item = adapter!!.items[position] as DownloadItem
        // Opens the row only if it is COMPLETED and its file is found; otherwise isDownloadValid
        // posts the not-found message.
        if (item.update.status == DownloadStatus.COMPLETED && isDownloadValid(item)) openDownload(position, null)
    }

    /** "n downloads, m running" above the list. */
    /** Called when the list resumes; the download engine reports a full disk itself, so nothing is checked here. */
    fun checkFreeSpace() {}

    fun updateSummaryText() {
        // The counts come from the manager over the updates of getOriginalList.
        val summary = viewModel.downloader.manager.getSummary(viewModel.getOriginalList().map { it.update })
        // Three numbers fill the summary string: total, running and completed.
        listBinding?.summaryText?.text = getString(R.string.download_summary, summary.totalCount, summary.runningCount, summary.completedCount)
    }

    fun startSelectionMode() {
        // A second call while a mode is open changes nothing, so the selection is kept.
        if (actionMode != null) return
        selected.clear()
        // Stays null if the activity is not an AppCompatActivity.
        actionMode = (activity as? androidx.appcompat.app.AppCompatActivity)?.startSupportActionMode(SelectionCallback(this))
    }

    fun toggleSelection(position: Int) {
        // A position already selected is removed; otherwise it is added. Picking 3, then 5, then 3
        // again leaves {5} and the title "1".
        if (!selected.remove(position)) selected.add(position)
        actionMode?.title = selected.size.toString()
    }

    /**
     * Rows that are not DownloadItems, such as ad rows, are skipped.
     */
    internal fun selectedIds(): ArrayList<Int> =
        selected.mapNotNullTo(ArrayList()) { (adapter?.getItemAt(it) as? DownloadItem)?.update?.downloadId }

    internal fun endSelection() {
        // Called from onDestroyActionMode, so a later startSelectionMode can begin a new mode.
        selected.clear()
        actionMode = null
    }

    /** Opens the link dialog for a link (a copied one), or an empty one. */
    fun showSharePicker(url: String?) {
        (activity as? MainActivity)?.openLink(url)
    }

    /** The rewarded-ad offer. */
    fun showAdSheet() {
        activity?.let { (rewardAdManager.get() as RewardManager).showRewardedAd(it) }
    }

    fun isDownloadValid(item: DownloadItem): Boolean {
        // Valid needs COMPLETED plus either a stored file URI or an existing file at downloadFile.
        val valid = item.update.status == DownloadStatus.COMPLETED &&
            (item.update.downloadFileUri != null || File(item.update.downloadFile).exists())
        if (!valid) viewModel.message.postValue(getString(R.string.download_error_file_not_found))
        return valid
    }

    fun shareDownload(item: DownloadItem) {
        if (!isDownloadValid(item)) return
        // The read grant lets the receiving app open the content URI.
        val intent = Intent(Intent.ACTION_SEND).setType(mimeOf(item)).putExtra(Intent.EXTRA_STREAM, contentUriOf(item))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The chooser is shown with a null title.
        startActivity(Intent.createChooser(intent, null))
    }

    fun openDownload(position: Int, view: View?) {
        val item = adapter?.getItemAt(position) as? DownloadItem ?: return
        // Audio and video play in the main screen's player control; other files go to another app.
        if (mimeOf(item).startsWith("audio/") || mimeOf(item).startsWith("video/")) {
            // Falls back to the file's name when the download has no title.
            val title = item.update.downloadTitle ?: File(item.update.downloadFile ?: "").name
            // Plays a single-item list keyed by the downloadId, from the stored URI or the file's
            // URI.
            MediaPlayerHolder.instance.play(requireContext(), listOf(MediaItemData(item.update.downloadId.toLong(), title, null, uriOf(item))))
            // Shows the panel the player controls live in; returning here skips the external
            // viewer.
            requireActivity().findViewById<View>(R.id.player_panel).visibility = View.VISIBLE
            return
        }
        // Other types open in another app through the content URI with read access; with no app
        // for them, the no-app message is posted.
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(contentUriOf(item), mimeOf(item)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            viewModel.message.postValue(getString(R.string.download_error_no_app))
        }
    }

    fun openDownloadByUid(uid: String) {
        // Nothing opens until the rows have loaded and one carries this uid.
        val position = adapter?.items?.indexOfFirst { (it as? DownloadItem)?.update?.downloadUid == uid } ?: -1
        if (position >= 0) openDownload(position, null)
    }

    fun launchRepostApp(selector: ContentSelector) {
        // A null or empty repostIntent means nothing is launched.
        val pkg = selector.repostIntent?.takeIf { it.isNotEmpty() } ?: return
        // If no installed package has that name, the same string is opened as a URI to view.
        val intent = requireContext().packageManager.getLaunchIntentForPackage(pkg) ?: Intent(Intent.ACTION_VIEW, Uri.parse(pkg))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            viewModel.message.postValue(getString(R.string.download_error_no_app))
        }
    }

    /** Deletes the download and its file. */
    fun checkStorageThenDelete(item: DownloadItem) {
        // Goes to the manager by downloadId; no storage check is done here.
        viewModel.downloader.manager.deleteDownload(item.update.downloadId)
    }

    /**
     * Prefers the stored URI and otherwise builds a file URI from downloadFile.
     */
    private fun uriOf(item: DownloadItem): Uri = item.update.downloadFileUri ?: Uri.fromFile(File(item.update.downloadFile))

    /** The file as other apps get it: its document, or a content URI of GenericFileProvider. */
    private fun contentUriOf(item: DownloadItem): Uri = uriOf(item).takeIf { it.scheme == "content" }
        ?: androidx.core.content.FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".fileprovider", File(item.update.downloadFile))

    private fun mimeOf(item: DownloadItem): String = item.update.downloadMimeType?.takeIf { it.isNotEmpty() }
        ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(item.update.downloadFile).lowercase())
        ?: "*/*"

    companion object {
        /**
         * The argument key that activeTask is read from in onCreate.
         */
        const val EXTRA_DOWNLOAD_UID = "download_uid"

        private val BILLING = object : NavigatorProvider {
            private val manager = com.iabmanager.lib.BillingManager()
            override fun get(): Any = manager
        }
        /**
         * Makes any use of a provider that was never injected fail at once with a clear message.
         */
        private val NOT_INJECTED = object : NavigatorProvider {
            override fun get(): Any = throw IllegalStateException("DownloadListFragment was not injected")
        }
    }
}

/** Replaces the screen in a container with another, on the back stack. */
class ScreenNavigator(private val containerId: Int) {
    fun navigate(manager: FragmentManager, fragment: Fragment, tag: String?) {
        // A container id of 0 means the screen is not in a container, so android.R.id.content is
        // used. The same tag names both the fragment and the back stack entry.
        manager.beginTransaction().replace(if (containerId != 0) containerId else android.R.id.content, fragment, tag).addToBackStack(tag).commit()
    }
}

/** The views of fragment_download_list. */
class DownloadListBinding(val root: View) {
    /**
     * Each view is looked up once here; a layout without one of these ids fails while the binding
     * is being built.
     */
    val toolbar: Toolbar = root.findViewById(R.id.download_list_toolbar)
    val urlInput: EditText = root.findViewById(R.id.download_list_url_input)
    val summaryText: TextView = root.findViewById(R.id.download_list_summary)
    val refreshLayout: RefreshLayout = root.findViewById(R.id.download_list_refresh)
    val listView: RecyclerView = root.findViewById(R.id.download_list_view)
    val emptyLayout = EmptyLayout(root.findViewById<EmptyMessageView>(R.id.download_list_empty))
    val banner: com.adsource.lib.DefaultBannerAdDisplayView = root.findViewById(R.id.download_list_banner)

    class EmptyLayout(val emptyMessageView: View)
}

/** The rows of the download list: item_download_list bound through DownloadItemBinding, child buttons to the listener. */
class DownloadListAdapter(fragment: DownloadListFragment, binding: DownloadListBinding) : BaseListAdapter(
    binding.listView, R.layout.item_download_list, fragment.viewModel, fragment.viewLifecycleOwner, binding.refreshLayout,
    binding.emptyLayout.emptyMessageView as EmptyMessageView, null
) {
    /**
     * Adds ad and download bindings to the base holder, and wires the child buttons.
     */
    override fun createViewHolder(view: View?): ItemViewHolder {
        val holder = super.createViewHolder(view)
        // With no view, the base holder is returned untouched.
        val root = view ?: return holder
        // Only rows that contain the ad container get an ad slot.
        holder.adView = root.findViewById<ViewGroup>(R.id.row_native_ad)?.let(::NativeAdSlot)
        // Rows without the download media view, such as ad rows, keep just the base holder.
        val itemView = root.findViewById<DownloadItemView>(R.id.item_download_media) ?: return holder
        holder.binding = DownloadItemBinding(null, root, itemView, root.findViewById(R.id.row_download_thumbnail),
            root.findViewById(R.id.row_download_count), root.findViewById(R.id.row_download_description))
        for (id in CHILD_BUTTONS) {
            root.findViewById<View>(id)?.setOnClickListener { v ->
                val position = holder.bindingAdapterPosition
                // A holder no longer bound to a row reports -1, and that click is dropped.
                if (position >= 0) selectionListener?.onItemChildClick(this, v, position)
            }
        }
        return holder
    }

    companion object {
        /**
         * The row buttons whose clicks go to the selection listener's onItemChildClick.
         */
        private val CHILD_BUTTONS = intArrayOf(R.id.btnRemoveDownload, R.id.actionButton, R.id.btnOptionsMore, R.id.btnShare, R.id.tx_status)
    }
}

/** The selection mode's action bar: delete the selected downloads. */
class SelectionCallback(private val fragment: DownloadListFragment) : ActionMode.Callback {
    override fun onCreateActionMode(mode: ActionMode, menu: android.view.Menu): Boolean {
        // The single menu item; any click in the mode leads to deletion.
        menu.add(0, 1, 0, R.string.download_remove_download)
        return true
    }

    /**
     * Returning false leaves the menu as it was created.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: android.view.Menu) = false

    override fun onActionItemClicked(mode: ActionMode, item: android.view.MenuItem): Boolean {
        // Acts on the ids of the selected positions.
        fragment.viewModel.downloader.manager.removeDownloads(fragment.selectedIds())
        // finish ends the mode, which calls onDestroyActionMode and clears the selection.
        mode.finish()
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) = fragment.endSelection()
}

/** How a notice dialog enters. */
enum class Transitions { DEFAULT }

/** The fragment's navigator handle. */
class NavigatorHandle(private val fragment: Fragment) {
    /**
     * Builds a new navigator on every call, using the fragment's container id at that moment.
     */
    fun get() = ScreenNavigator(fragment.id)
}
