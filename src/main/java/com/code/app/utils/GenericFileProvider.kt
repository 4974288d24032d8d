/*
 * A FileProvider subclass; flags grants a receiving app read access only, not write access.
 */
package com.code.app.utils

import android.content.Intent
import androidx.core.content.FileProvider

/** Hands downloaded files to other apps as content URIs. */
class GenericFileProvider : FileProvider() {
    companion object {
        /** The grant given with a handed-on file. */
        @JvmField
        val flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
    }
}
