/*
 * Maps a file path to the storage grant that covers it, comparing the path with the tree roots of
 * persisted permissions that allow both reading and writing.
 */
package helpers

import android.content.Context
import storage.StorageHandle

object DocumentFileHelper {
    /** The handle of the deepest persisted read/write tree grant that holds path, or null when none does. */
    fun getStorageHandle(context: Context?, path: String?): StorageHandle? {
        if (context == null || path == null) return null
        val grants = context.contentResolver.persistedUriPermissions.filter { it.isReadPermission && it.isWritePermission }
        // Grants whose tree path cannot be worked out are dropped. A root matches only the path
        // itself or a path under it after a slash, so /a/b does not match /a/bc. When both /a and
        // /a/b cover /a/b/c, the longer root /a/b wins.
        val best = grants.mapNotNull { grant -> StorageHandle.treePath(grant.uri)?.let { it to grant } }
            .filter { (root, _) -> path == root || path.startsWith("$root/") }
            .maxByOrNull { it.first.length } ?: return null
        // The handle is built on the application context, not the caller's.
        return StorageHandle(0, context.applicationContext, best.first).apply {
            this.path = best.first
            permission = best.second
        }
    }
}
