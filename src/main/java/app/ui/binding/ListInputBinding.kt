/*
 * Looks up the list input dialog's views once, at construction, from the given root view.
 */
package app.ui.binding

import android.view.View
import android.widget.EditText
import com.code.app.R

/**
 * Views of the list input dialog (layout list_input): the entry field and the empty message.
 */
class ListInputBinding(@JvmField val rootView: View) {
    /**
     * A missing list_input_edit_text view makes construction throw, since this field is declared
     * non-null.
     */
    @JvmField
    val editText: EditText = rootView.findViewById(R.id.list_input_edit_text)

    @JvmField
    val emptyLayout = EmptyLayoutBinding(rootView.findViewById(R.id.list_input_empty))
}
