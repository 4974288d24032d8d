/*
 * Checks that a persisted read-write grant on the Download tree of the primary external storage
 * volume maps back to file paths under the external storage directory. The test registers a
 * documents provider for the external storage authority and takes the persistable grant. It then
 * checks how the grant's tree id is split, and the paths resolved for the tree's own document and
 * for a file below it.
 */
package com.bumptech.glide

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.os.Environment
import android.provider.DocumentsContract
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ta.ResultPair

@RunWith(RobolectricTestRunner::class)
class StoragePathHelpersTest {
    private val authority = "com.android.externalstorage.documents"

    @Test
    fun primaryTreeGrantMapsToExternalStoragePaths() {
        val context = RuntimeEnvironment.getApplication()
        // The device's external storage documents provider, which DocumentsContract looks up.
        val provider = ProviderInfo().apply {
            this.authority = this@StoragePathHelpersTest.authority
            packageName = "com.android.externalstorage"
            name = "ExternalStorageProvider"
        }
        shadowOf(context.packageManager).addOrUpdateProvider(provider)
        shadowOf(context.packageManager).addIntentFilterForProvider(
            ComponentName(provider.packageName, provider.name), IntentFilter(DocumentsContract.PROVIDER_INTERFACE)
        )
        val tree = DocumentsContract.buildTreeDocumentUri(authority, "primary:Download")
        context.contentResolver.takePersistableUriPermission(
            tree, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
        val root = Environment.getExternalStorageDirectory().absolutePath

        // single() fails unless exactly one grant is persisted, which is the one taken above.
        val grant = c_2.getSortedPersistedUriPermissions(context).single()
        assertEquals(ResultPair("primary", "/Download"), c_2.splitTreeUri(grant))
        // The tree's own document id, primary:Download, names the granted directory itself.
        val treeRoot = DocumentsContract.buildDocumentUriUsingTree(grant.uri, DocumentsContract.getTreeDocumentId(grant.uri))
        assertEquals("$root/Download", c_2.toAbsolutePath(c_2.getPathFromUri(context, treeRoot)!!))
        // This document id lies below the tree's, so its expected path adds clips/a.mp4 to the
        // directory.
        val file = DocumentsContract.buildDocumentUriUsingTree(grant.uri, "primary:Download/clips/a.mp4")
        assertEquals("$root/Download/clips/a.mp4", c_2.getPathFromUri(context, file))
    }
}
