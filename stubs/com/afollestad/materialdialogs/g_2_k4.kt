// Stand-in for Material Dialogs' obfuscated button name: the real WhichButton.
package com.afollestad.materialdialogs

typealias g_2 = WhichButton
