// Stand-in for obfuscated androidx compat helpers: c, b, C, D = the row tints from the app's colours.
package androidx.appcompat.widget

import android.content.res.Resources
import androidx.core.content.res.ResourcesCompat
import com.code.app.R

object b_2 {
    @JvmStatic
    fun c(resources: Resources, colorRes: Int): Int = ResourcesCompat.getColor(resources, colorRes, null)

    @JvmStatic
    fun b(resources: Resources): Int = c(resources, R.color.grey)

    @JvmStatic
    fun C(resources: Resources): Int = c(resources, R.color.red)

    @JvmStatic
    fun D(resources: Resources): Int = c(resources, R.color.primary)
}
