// Stand-in for an obfuscated MutableLiveData member (i = setValue).
package com.code.app.view.main.listinput

import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<T>.i(value: T) = setValue(value)
