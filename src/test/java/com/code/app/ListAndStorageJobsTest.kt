/*
 * Tests MainActivity's download list and storage access under Robolectric against a local
 * HttpServer. The server streams a 200,000-byte body in 4,000-byte chunks; its slow flag adds 80
 * ms between chunks so a download stays running long enough to pause. Tests start downloads
 * through the link dialog and wait on each row's status in the list view model. They then drive
 * toolbar menu actions and the radio buttons of the sheet on screen. The storage tests register
 * ExternalStorageDocuments for the external storage documents authority, so tree URIs from the
 * picker, the volume access screen or a persisted grant resolve to real files the test can read
 * back.
 */
package com.code.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.preference.PreferenceManager
import android.database.MatrixCursor
import android.os.CancellationSignal
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import android.provider.DocumentsContract.Root
import android.provider.DocumentsProvider
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import com.code.app.downloader.model.DownloadStatus
import com.code.app.safhelper.StorageAccessImpl
import com.code.app.utils.FileUtils
import com.code.app.view.download.DownloadItem
import com.code.app.view.main.MainActivity
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.InetSocketAddress

/** The download list's filter, sort and batch actions from its toolbar menu, and the storage folder picker, against a loopback server. */
@RunWith(RobolectricTestRunner::class)
class ListAndStorageJobsTest {
    private lateinit var server: HttpServer
    /**
     * 200,000 bytes is 50 chunks of 4,000; with slow on, that adds 50 × 80 ms, about 4 s, per
     * download.
     */
    private val body = ByteArray(200_000) { (it % 251).toByte() }
    @Volatile private var slow = false

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val audio = exchange.requestURI.path.endsWith(".mp3")
            exchange.responseHeaders.add("Content-Type", if (audio) "audio/mpeg" else "video/mp4")
            exchange.responseHeaders.add("Content-Length", body.size.toString())
            if (exchange.requestMethod == "HEAD") {
                // A length of -1 sends no body, while the Content-Length header added above still
                // reports the full size to a HEAD probe.
                exchange.sendResponseHeaders(200, -1)
                return@createContext exchange.close()
            }
            exchange.sendResponseHeaders(200, body.size.toLong())
            try {
                exchange.responseBody.use { out ->
                    for (at in body.indices step 4_000) {
                        out.write(body, at, minOf(4_000, body.size - at))
                        out.flush()
                        if (slow) Thread.sleep(80)
                    }
                }
            } catch (e: java.io.IOException) {
                // the app dropped the connection (pause)
            }
        }
        server.start()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun stop() = server.stop(0)

    private fun link(name: String) = "http://127.0.0.1:${server.address.port}/$name"

    /**
     * Null when no row has that URL, which the remove-all test uses to see that the rows are gone.
     */
    private fun status(activity: MainActivity, name: String) =
        activity.listFragment().getViewModel().getOriginalList().firstOrNull { it.update.downloadUrl == link(name) }?.update?.status

    /** The names of this test's downloads in the order the list shows them. */
    private fun shown(activity: MainActivity, vararg names: String) =
        activity.listFragment().adapter!!.items.mapNotNull { (it as? DownloadItem)?.update?.downloadUrl?.substringAfterLast('/') }.filter { it in names }

    /**
     * Both flags are passed when persisting a tree grant, so that later checks for
     * isWritePermission can hold.
     */
    private val both = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
    /**
     * Tree URI whose percent-encoded document id is primary:Download, the Download folder at the
     * root of external storage.
     */
    private val downloadTree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload")

    /** The device's external storage documents provider, which a picked tree URI names. */
    private fun documentsProvider() {
        // Exported, permission-guarded by MANAGE_DOCUMENTS and allowed to grant URI permissions,
        // matching how a documents provider is declared.
        val info = ProviderInfo().apply {
            authority = "com.android.externalstorage.documents"
            exported = true
            grantUriPermissions = true
            readPermission = Manifest.permission.MANAGE_DOCUMENTS
            writePermission = Manifest.permission.MANAGE_DOCUMENTS
        }
        Robolectric.buildContentProvider(ExternalStorageDocuments::class.java).create(info)
        val resolver = ResolveInfo().apply { providerInfo = info }
        // Registered under DocumentsContract.PROVIDER_INTERFACE, so package manager lookups for
        // documents providers find this authority.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(Intent(DocumentsContract.PROVIDER_INTERFACE), resolver)
    }

    private fun download(activity: MainActivity, url: String) =
        activity.openListed(url).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    private fun menu(activity: MainActivity, id: Int) {
        activity.listFragment().binding.toolbar.menu.performIdentifierAction(id, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Pre-order walk: a view first, then each child's subtree in child order.
     */
    private fun views(view: View): Sequence<View> =
        sequenceOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    /** Taps the radio button with that text in the sheet on screen. */
    private fun choose(activity: MainActivity, text: Int) {
        // first throws if no radio button in the latest dialog has that text, so a missing option
        // fails the test at once.
        views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<RadioButton>()
            .first { it.text.toString() == activity.getString(text) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun listIsSortedAndFilteredFromItsSheets() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        download(activity, link("alpha.mp3"))
        waitFor("the audio") { status(activity, "alpha.mp3") == DownloadStatus.COMPLETED }
        download(activity, link("beta.mp4"))
        waitFor("the video") { status(activity, "beta.mp4") == DownloadStatus.COMPLETED }

        // The sort sheet takes a field and a direction: by name ascending gives alpha.mp3 before
        // beta.mp4, and descending reverses it.
        menu(activity, R.id.menuDownloadListSort)
        choose(activity, R.string.download_file_name)
        choose(activity, R.string.download_sort_asc)
        waitFor("the list by name") { shown(activity, "alpha.mp3", "beta.mp4") == listOf("alpha.mp3", "beta.mp4") }
        choose(activity, R.string.download_sort_desc)
        waitFor("the list by name, descending") { shown(activity, "alpha.mp3", "beta.mp4") == listOf("beta.mp4", "alpha.mp3") }

        menu(activity, R.id.menuDownloadListFilter)
        // The filter goes by content type, so video keeps only beta.mp4 and audio only alpha.mp3.
        choose(activity, R.string.download_filter_video)
        waitFor("the videos only") { shown(activity, "alpha.mp3", "beta.mp4") == listOf("beta.mp4") }
        choose(activity, R.string.download_filter_audio)
        waitFor("the audio only") { shown(activity, "alpha.mp3", "beta.mp4") == listOf("alpha.mp3") }
    }

    @Test
    fun pauseAllAndRemoveAllActOnEveryRow() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        download(activity, link("done.mp4"))
        val saved = File(FileUtils.getDefaultDownloadDir(), "done.mp4")
        waitFor("the completed download") { status(activity, "done.mp4") == DownloadStatus.COMPLETED && saved.exists() }
        // Turned on only after done.mp4 has completed, so only running.mp4 is throttled.
        slow = true
        download(activity, link("running.mp4"))
        waitFor("the running download") { status(activity, "running.mp4") in listOf(DownloadStatus.STARTED, DownloadStatus.DOWNLOADING) }

        menu(activity, R.id.menuDownloadListStopAll)
        waitFor("the paused download") { status(activity, "running.mp4") == DownloadStatus.PAUSED }
        // Pause all must leave a completed row as it is.
        assertEquals(DownloadStatus.COMPLETED, status(activity, "done.mp4"))

        menu(activity, R.id.menuDownloadListRemoveAll)
        waitFor("the rows to go") { status(activity, "done.mp4") == null && status(activity, "running.mp4") == null }
        // Remove all deletes the saved file as well as the row, which may happen after the rows
        // are gone, hence a separate wait.
        waitFor("the file to go") { !saved.exists() }
    }

    @Test
    fun pickedFolderIsGrantedTakesTheDownloadAndNestedGrantIsReleased() {
        val app = RuntimeEnvironment.getApplication()
        // With write access denied, the download has to ask for a folder through the document tree
        // picker.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        documentsProvider()
        // An earlier grant inside the folder that will be picked.
        val nested = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload%2FMyFolder%2FOld")
        // A grant for primary:Download/MyFolder/Old, nested inside the folder about to be picked.
        app.contentResolver.takePersistableUriPermission(nested, both)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        download(activity, link("mine.mp4"))
        shadowOf(Looper.getMainLooper()).idle()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.action)
        val tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload%2FMyFolder")
        // Feeds the picker's result back as if the user picked primary:Download/MyFolder.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(tree))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(app.contentResolver.persistedUriPermissions.any { it.uri == tree && it.isWritePermission })
        val folder = app.getSharedPreferences(app.packageName + "_preferences", 0).getString("saf_selected_path", null)
        assertTrue("selected $folder", folder!!.endsWith("Download/MyFolder"))
        // Once the parent tree is granted, the narrower grant inside it is released.
        waitFor("the nested grant to be released") { app.contentResolver.persistedUriPermissions.none { it.uri == nested } }
        // The pending download goes on into the picked folder, written through the tree's documents.
        waitFor("the download in the picked folder") { status(activity, "mine.mp4") == DownloadStatus.COMPLETED }
        val saved = File(Environment.getExternalStorageDirectory(), "Download/MyFolder/mine.mp4")
        assertTrue(saved.readBytes().contentEquals(body))
        val row = activity.listFragment().getViewModel().getOriginalList().first { it.update.downloadUrl == link("mine.mp4") }
        assertEquals(tree.authority, row.update.downloadFileUri!!.authority)
        // With the download folder set to the granted one, a later download goes there without asking again.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.pref_key_download_path), saved.parent).commit()
        activity.inputController.dismissDialogs()
        download(activity, link("later.mp4"))
        waitFor("the later download") { status(activity, "later.mp4") == DownloadStatus.COMPLETED }
        assertTrue(File(saved.parentFile, "later.mp4").readBytes().contentEquals(body))
    }

    @Test
    fun folderCopiedIntoTheGrantedTreeTakesItsSubfolders() {
        val app = RuntimeEnvironment.getApplication()
        documentsProvider()
        app.contentResolver.takePersistableUriPermission(downloadTree, both)
        val downloads = File(Environment.getExternalStorageDirectory(), "Download")
        File(downloads, "Album/Live").mkdirs()
        File(downloads, "Album/one.mp4").writeBytes(body)
        File(downloads, "Album/Live/two.mp4").writeBytes(body)
        // The copy goes through the tree granted for Download and must bring over both the
        // top-level file and the nested Live folder.
        assertTrue(StorageAccessImpl(app).copyRecursively(app, File(downloads, "Album"), File(downloads, "Copy")))
        assertTrue(File(downloads, "Copy/one.mp4").readBytes().contentEquals(body))
        assertTrue(File(downloads, "Copy/Live/two.mp4").readBytes().contentEquals(body))
    }

    @Test
    fun volumeAccessScreenGrantsTheFolderItReturns() {
        val app = RuntimeEnvironment.getApplication()
        documentsProvider()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val access = StorageAccessImpl(app)
        var granted: String? = null
        // The callback receives the granted folder's path once the result is handled.
        access.requestAccess(activity, null, null, true) { granted = it }
        // A TV on Android 7 to 9 asks through the volume access screen (request code 3929), which answers with the tree.
        assertTrue(access.handleActivityResult(activity, 3929, Activity.RESULT_OK, Intent().setData(downloadTree)))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(app.contentResolver.persistedUriPermissions.any { it.uri == downloadTree && it.isWritePermission })
        assertEquals(File(Environment.getExternalStorageDirectory(), "Download").absolutePath, granted)
    }
}

/** The device's external storage documents provider: documents "primary:path" are the files of the external storage. */
class ExternalStorageDocuments : DocumentsProvider() {
    /**
     * Every document id maps to a path under this directory.
     */
    private val root = Environment.getExternalStorageDirectory()
    /**
     * Text after the first colon is the relative path: "primary:Download/MyFolder" gives
     * root/Download/MyFolder.
     */
    private fun file(id: String) = File(root, id.substringAfter(':'))

    /**
     * Without a projection only the id column exists, and MatrixCursor's RowBuilder.add ignores
     * names not among the cursor's columns.
     */
    private fun rows(projection: Array<String>?, files: List<File>) = MatrixCursor(projection ?: arrayOf(Document.COLUMN_DOCUMENT_ID)).apply {
        for (f in files) newRow().add(Document.COLUMN_DOCUMENT_ID, "primary:" + f.relativeTo(root).path).add(Document.COLUMN_DISPLAY_NAME, f.name)
            .add(Document.COLUMN_MIME_TYPE, if (f.isDirectory) Document.MIME_TYPE_DIR else "application/octet-stream")
            .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE or Document.FLAG_DIR_SUPPORTS_CREATE).add(Document.COLUMN_SIZE, f.length())
    }

    override fun onCreate() = true
    /**
     * No roots are listed; the tests reach documents only through tree URIs.
     */
    override fun queryRoots(projection: Array<String>?) = MatrixCursor(projection ?: arrayOf(Root.COLUMN_ROOT_ID))
    override fun queryDocument(id: String, projection: Array<String>?) = rows(projection, listOf(file(id)))
    override fun queryChildDocuments(id: String, projection: Array<String>?, sortOrder: String?) = rows(projection, file(id).listFiles().orEmpty().toList())
    /**
     * The slash after the parent keeps "primary:Download/MyFolder" from counting
     * "primary:Download/MyFolderX/a" as a child.
     */
    override fun isChildDocument(parent: String, id: String) = id.startsWith("$parent/")
    override fun openDocument(id: String, mode: String, signal: CancellationSignal?): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(id), ParcelFileDescriptor.parseMode(mode))

    /**
     * The returned id is the parent id plus "/" plus the name, which file() maps back to the
     * created path; an existing file or folder is left as it is and gets the same id.
     */
    override fun createDocument(parent: String, mimeType: String, name: String): String {
        val created = File(file(parent), name)
        if (mimeType == Document.MIME_TYPE_DIR) created.mkdirs() else created.createNewFile()
        return "$parent/$name"
    }
}
