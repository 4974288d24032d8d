/*
 * Results from the storage folder picker arrive through the deprecated onActivityResult and go to
 * the helper set by attachSafHelper.
 */
package com.code.app.view

import android.content.Intent
import com.code.app.safhelper.StorageAccessApi
import com.code.app.view.base.BaseActivity

/** An activity that hands folder-picker results (storage access grants) on to the attached storage helper. */
open class SAMActivity : BaseActivity() {
    var safHelper: StorageAccessApi? = null

    fun attachSafHelper(helper: StorageAccessApi) {
        safHelper = helper
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // When there is no helper, or the helper returns false, the result goes on to super as
        // usual.
        if (safHelper?.handleActivityResult(this, requestCode, resultCode, data) != true) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
