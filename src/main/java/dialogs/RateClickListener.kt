package dialogs

/** The rate dialog's "rate now" button is DialogClickListener kind 1. */
typealias RateClickListener = app.dialog.DialogClickListener
