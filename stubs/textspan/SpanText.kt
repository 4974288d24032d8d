// Stand-ins for emoji2's renamed EditText helpers: the span watcher and the shared editable factory.
package textspan

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class SpanTextWatcher(val editText: EditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    /**
     * This is empty, while emoji2's watcher replaces emoji in the changed text with spans here.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {}
}

class SpanEditableFactory : Editable.Factory() {
    companion object {
        @JvmField val LOCK = Any()
        @JvmField @Volatile var instance: SpanEditableFactory? = null
        @JvmField var watcherClass: Class<*>? = null
    }
}
