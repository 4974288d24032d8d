// Stand-in for LiveData's renamed setValue, called as j() by the More tab.
package com.code.app.view.more

import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<T>.j(value: T) = setValue(value)
