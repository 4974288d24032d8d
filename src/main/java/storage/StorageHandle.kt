/*
 * Tracks one folder granted through the document tree picker. refresh finds the persisted grant
 * matching rootPath, and the walks below resolve paths under it one name at a time, so refresh
 * must run before any walk.
 */
package storage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.UriPermission
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import java.io.File

/**
 * A storage tree granted through the system folder picker: its root path, the persisted grant and
 * the documents below it.
 */
class StorageHandle(val requestCode: Int, val context: Context, var rootPath: String) {
    var path: String? = null
    var permission: UriPermission? = null

    /**
     * Needs both read and write permission on the grant; no grant gives false.
     */
    fun isAvailable(): Boolean = permission?.let { it.isReadPermission && it.isWritePermission } == true

    /** Re-reads the persisted grant whose tree maps to rootPath. */
    fun refresh() {
        // Compares tree paths, not URIs; when no grant matches, both permission and path are set
        // to null.
        val match = context.contentResolver.persistedUriPermissions.firstOrNull { treePath(it.uri) == rootPath }
        permission = match
        path = match?.let { treePath(it.uri) }
    }

    fun findNode(filePath: String): DocumentFile? {
        var node = root() ?: return null
        // Any missing name along the way gives null rather than creating it.
        for (name in relativeParts(filePath) ?: return null) node = node.findFile(name) ?: return null
        return node
    }

    fun uriFor(filePath: String, create: Boolean): Uri? {
        findNode(filePath)?.let { return it.uri }
        if (!create) return null
        val parts = relativeParts(filePath)?.takeIf { it.isNotEmpty() } ?: return null
        var node = root() ?: return null
        // When the file is absent, missing folders are created on the way and the last part
        // becomes a file typed application/octet-stream; a path equal to the base gives null.
        for (name in parts.dropLast(1)) node = node.findFile(name) ?: node.createDirectory(name) ?: return null
        return node.createFile("application/octet-stream", parts.last())?.uri
    }

    fun createFolder(folderPath: String): Boolean {
        var node = root() ?: return false
        // The base folder itself returns true; a failed lookup or creation at any level returns
        // false.
        for (name in relativeParts(folderPath) ?: return false) node = node.findFile(name) ?: node.createDirectory(name) ?: return false
        return true
    }

    fun launch(activity: Activity, startDirectory: String?) {
        // The picker's result comes back to the activity under requestCode.
        activity.startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), requestCode)
    }

    private fun root(): DocumentFile? = permission?.let { DocumentFile.fromTreeUri(context, it.uri) }

    private fun relativeParts(filePath: String): List<String>? {
        val base = (path ?: rootPath).trimEnd('/')
        // Requires the base, or the base plus "/", as a prefix. So "/x/MoviesOld" is rejected for
        // base "/x/Movies", while "/x/Movies/a/b.mp4" gives ["a", "b.mp4"].
        if (filePath != base && !filePath.startsWith("$base/")) return null
        return filePath.removePrefix(base).split('/').filter { it.isNotEmpty() }
    }

    companion object {
        /** "primary:Movies" maps to the primary storage's Movies folder, "1A2B-3C4D:x" to /storage/1A2B-3C4D/x. */
        fun treePath(treeUri: Uri): String? {
            // A URI that is not a document tree yields null instead of throwing.
            val id = runCatching { DocumentsContract.getTreeDocumentId(treeUri) }.getOrNull() ?: return null
            val volume = id.substringBefore(':')
            val root = if (volume == "primary") Environment.getExternalStorageDirectory().absolutePath else "/storage/$volume"
            val relative = id.substringAfter(':', "")
            // "primary:" has an empty relative part and maps to the volume root.
            return if (relative.isEmpty()) root else File(root, relative).absolutePath
        }
    }
}
