// The snackbar callback under the name ListObserver imports (same class as callbacks.SnackbarCallbackHelper).
package app.callbacks

typealias SnackbarCallbackHelper = callbacks.SnackbarCallbackHelper
