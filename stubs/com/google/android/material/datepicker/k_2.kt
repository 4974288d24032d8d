// Stand-in for Material's date picker selection listener (renamed).
package com.google.android.material.datepicker

class k_2<S> {
    fun h() {}
}
