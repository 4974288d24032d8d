// Stand-in for a snackbar callback (renamed).
package callbacks

class SnackbarCallbackHelper
