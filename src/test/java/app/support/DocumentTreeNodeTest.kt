/*
 * Holds two Robolectric tests. The first registers a fake external storage documents provider and
 * checks createDocumentFile on a tree URI and on a document URI inside that tree. The second
 * checks getDarkModeSetting against night-mode preferences in the default preferences file.
 */
package app.support

import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.provider.DocumentsContract
import com.code.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DocumentTreeNodeTest {
    @Test
    fun documentFileOfATreeIsItsRootAndOfAFileInTheTreeIsThatFile() {
        val context = RuntimeEnvironment.getApplication()
        val provider = ProviderInfo().apply {
            authority = "com.android.externalstorage.documents"
            packageName = "com.android.externalstorage"
            name = "ExternalStorageProvider"
            exported = true
        }
        // The provider is registered together with a PROVIDER_INTERFACE intent filter, so the
        // shadow package manager resolves its authority as a documents provider.
        shadowOf(context.packageManager).addOrUpdateProvider(provider)
        shadowOf(context.packageManager).addIntentFilterForProvider(
            ComponentName(provider.packageName, provider.name), IntentFilter(DocumentsContract.PROVIDER_INTERFACE)
        )
        val tree = DocumentsContract.buildTreeDocumentUri(provider.authority, "primary:Download")
        // A bare tree URI resolves to the document for the tree's root id, primary:Download.
        assertEquals(
            DocumentsContract.buildDocumentUriUsingTree(tree, "primary:Download"),
            DocumentTreeNode.createDocumentFile(context, tree).uri
        )
        val file = DocumentsContract.buildDocumentUriUsingTree(tree, "primary:Download/clip.mp4")
        // A document URI inside the tree keeps its own document id, primary:Download/clip.mp4.
        assertEquals(file, DocumentTreeNode.createDocumentFile(context, file).documentUri)
    }

    @Test
    fun darkModeFollowsTheNightSettingAndWithAutoOnlyItsQuietHours() {
        val context = RuntimeEnvironment.getApplication()
        // The same file name as the default preferences: the package name followed by
        // _preferences.
        val prefs = context.getSharedPreferences(context.packageName + "_preferences", 0)
        fun put(key: Int, value: Any) = prefs.edit().apply {
            if (value is Boolean) putBoolean(context.getString(key), value) else putInt(context.getString(key), value as Int)
        }.commit()
        // With nothing set the result is 1, and turning on the night flag makes it 2.
        assertEquals(1, DocumentTreeNode.getDarkModeSetting(context))
        put(R.string.pref_key_night_mode, true)
        assertEquals(2, DocumentTreeNode.getDarkModeSetting(context))
        // Quiet hours from 24:00 to 00:-1 contain no minute of the day.
        put(R.string.pref_key_night_auto, true)
        put(R.string.pref_key_night_start_hour, 24)
        put(R.string.pref_key_night_end_hour, 0)
        put(R.string.pref_key_night_end_minute, -1)
        assertEquals(1, DocumentTreeNode.getDarkModeSetting(context))
        put(R.string.pref_key_night_start_hour, 0)
        // With the start at 00:00 and the end at 00:-1, the test expects 2 at any time of day,
        // unlike the empty window set just above.
        assertEquals(2, DocumentTreeNode.getDarkModeSetting(context))
    }
}
