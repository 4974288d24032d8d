package toast

/** The row listeners' toast helper is the app's Toasts. */
typealias ToastHelper = ui.Toasts
