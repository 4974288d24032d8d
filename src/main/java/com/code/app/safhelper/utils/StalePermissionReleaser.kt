/*
 * Releases persisted URI grants whose resolved path lies beneath another granted path, so only the
 * topmost grant of each nested tree is kept. Grants holding both read and write access are
 * resolved to path strings, and a map records which grant produced each path. Every pair of
 * distinct paths is then compared segment by segment, and the grant behind each nested path is
 * released.
 */
package com.code.app.safhelper.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bumptech.glide.c_2
import logging.Logger
import app.support.DocumentTreeNode

class StalePermissionReleaser(private val context: Context) : () -> Unit {
    override fun invoke() {
        val contentResolver = context.contentResolver
        val persistablePermissions = context.contentResolver.persistedUriPermissions
        // Sorting by URI string length first means that when two grants resolve to the same path,
        // the longer URI is stored in the map last and wins.
        val filteredPermissions = persistablePermissions.sortedWith { first, second ->
            UriLengthComparator.INSTANCE(first, second)
        }.filter {
            it.isReadPermission && it.isWritePermission
        }
        val permissionUris = filteredPermissions.map { it.uri }
        val pathToPermissionMap = HashMap<String, Uri>()

        val pathList: List<String> = permissionUris.mapNotNull { permissionUri ->
            val documentUri =
                try {
                    DocumentTreeNode.createDocumentFile(context, permissionUri).documentUri
                } catch (exception: Throwable) {
                    Logger.tree.releaseAll()
                    null
                }

            documentUri?.let { uri ->
                val path = c_2.getPathFromUri(context, uri)
                path?.also { pathToPermissionMap[it] = permissionUri }
            }
        }

        val sortedPaths = pathList.distinct().sortedBy { it }
        val stalePaths = ArrayList<String>()
        // A path is stale when another granted path is one of its ancestors
        sortedPaths.forEach { first ->
            run parentSearch@{
                sortedPaths.forEach { second ->
                    if (first != second) {
                        // For "/a/b" against "/a" the segments ["", "a", "b"] and ["", "a"] agree
                        // on the two they share, and the second is shorter, so "/a/b" is marked
                        // stale.
                        val firstSplit = first.split("/")
                        val secondSplit = second.split("/")

                        val minSize = minOf(firstSplit.size, secondSplit.size)
                        for (i in 0 until minSize) {
                            if (firstSplit[i] != secondSplit[i]) {
                                // This returns only from the inner lambda, moving on to the next
                                // candidate ancestor.
                                return@forEach
                            }
                        }

                        if (secondSplit.size < firstSplit.size) {
                            stalePaths.add(first)
                            return@parentSearch
                        }
                    }
                }
            }
        }

        if (stalePaths.isNotEmpty()) {
            stalePaths.forEach {
                val uri = pathToPermissionMap[it] ?: return@forEach
                contentResolver.releasePersistableUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)

                Logger.tree.logError()
            }
        }
    }
}
