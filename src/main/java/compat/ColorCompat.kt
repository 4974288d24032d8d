/*
 * Static wrapper over ContextCompat.getColor so Java callers can resolve a color resource id.
 */
package compat

import android.content.Context
import androidx.core.content.ContextCompat

object ColorCompat {
    @JvmStatic
    fun getColor(context: Context, id: Int) = ContextCompat.getColor(context, id)
}
