// Stand-in for a library's shared progress dialog holder (renamed).
package ui

import android.app.Dialog

object NetworkUtils {
    @JvmField
    var dialog: Dialog? = null
}
