// Stand-in for androidx.core's obfuscated ContextCompat (G.h_2); hands on to the real ContextCompat
package G

import android.content.Context
import androidx.core.content.ContextCompat

object h_2 {
    @JvmStatic fun getDrawable(context: Context, id: Int) = ContextCompat.getDrawable(context, id)
}
