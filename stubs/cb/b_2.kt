// Stand-in for an obfuscated document-file lookup (hands on to DocumentFileHelper.getStorageHandle).
package cb

import android.content.Context
import helpers.DocumentFileHelper

object b_2 {
    @JvmStatic
    fun i(context: Context?, path: String?) = DocumentFileHelper.getStorageHandle(context, path)
}
