// Renamed AppCompat dialog (androidx.appcompat.app.AppCompatDialog) as the storage prompt's button listener names it.
package app.compat

typealias CompatDialog = androidx.appcompat.app.AppCompatDialog
