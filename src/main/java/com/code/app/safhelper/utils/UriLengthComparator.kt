/*
 * Orders persisted URI permissions by the character length of their URI strings, shortest first.
 */
package com.code.app.safhelper.utils

import android.content.UriPermission

class UriLengthComparator : (UriPermission, UriPermission) -> Int {
    override fun invoke(o1: UriPermission, o2: UriPermission): Int {
        return o1.uri.toString().length.compareTo(o2.uri.toString().length)
    }

    companion object {
        val INSTANCE = UriLengthComparator()
    }
}
