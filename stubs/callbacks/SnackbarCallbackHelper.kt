// Stand-in for a renamed Material snackbar callback (callbacks.SnackbarCallbackHelper); app.callbacks names the same class.
package callbacks

class SnackbarCallbackHelper(val kind: Int = 0)
