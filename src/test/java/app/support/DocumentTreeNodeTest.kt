package app.support

import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.provider.DocumentsContract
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
        shadowOf(context.packageManager).addOrUpdateProvider(provider)
        shadowOf(context.packageManager).addIntentFilterForProvider(
            ComponentName(provider.packageName, provider.name), IntentFilter(DocumentsContract.PROVIDER_INTERFACE)
        )
        val tree = DocumentsContract.buildTreeDocumentUri(provider.authority, "primary:Download")
        assertEquals(
            DocumentsContract.buildDocumentUriUsingTree(tree, "primary:Download"),
            DocumentTreeNode.createDocumentFile(context, tree).uri
        )
        val file = DocumentsContract.buildDocumentUriUsingTree(tree, "primary:Download/clip.mp4")
        assertEquals(file, DocumentTreeNode.createDocumentFile(context, file).documentUri)
    }
}
