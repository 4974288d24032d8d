/*
 * Forwards a folder-access request to the storage helper, passing nulls for two of its arguments
 * and the alternative flag and callback unchanged.
 */
package permission

import androidx.fragment.app.FragmentActivity
import com.code.app.safhelper.StorageAccessApi

object SafPermissionRequester {
    /** Asks for access to a storage folder through the helper's folder picker; the callback gets the granted path. */
    @JvmStatic
    fun requestAccess(helper: StorageAccessApi, activity: FragmentActivity, alternative: Boolean, callback: (String) -> Unit) =
        helper.requestAccess(activity, null, null, alternative, callback)
}
