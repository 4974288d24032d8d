// Stand-in for emoji2's input connection name: the platform InputConnection.
package input

typealias EditInputConnection = android.view.inputmethod.InputConnection
