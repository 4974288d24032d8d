// Stand-in for renamed androidx.databinding TextView binding adapters.
package adapters

import android.widget.TextView

object BindingAdapters {
    @JvmStatic
    fun setText(view: TextView, text: CharSequence?) {
        // Null over empty text still sets, and new spans on the same characters don't, unlike the
        // library.
        if (text?.toString() != view.text?.toString()) view.text = text
    }
}
