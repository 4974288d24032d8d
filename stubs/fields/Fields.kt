// Stand-in for the text field end icons (clear text, toggle, password visibility) of a Material text input (renamed).
package fields

import android.widget.EditText

class SearchView(var editText: EditText?) {
    fun updateState() {}
}

class InputHandler {
    fun toggle() {}
}

class PasswordToggle(var textView: EditText?) {
    fun updateState() {}
}
