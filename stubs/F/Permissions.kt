// Stand-in for obfuscated ActivityCompat.requestPermissions (e_2.a).
package F

import android.app.Activity
import androidx.core.app.ActivityCompat

object e_2 {
    @JvmStatic
    fun a(activity: Activity, permissions: Array<String>, requestCode: Int) =
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
}
