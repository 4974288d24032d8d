// Stand-in for Material Dialogs' obfuscated dialog name: the real MaterialDialog.
package com.afollestad.materialdialogs

typealias d_2 = MaterialDialog
