// Stand-in for Material's obfuscated time picker presenter (g = refresh).
package com.google.android.material.timepicker

class e_2 {
    fun g() = Unit
}
