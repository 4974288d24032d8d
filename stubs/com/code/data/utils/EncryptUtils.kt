// Stand-in for the native library's key holder (com.code.data.utils.EncryptUtils); returns no hidden value
package com.code.data.utils

/**
 * instance is one shared object created with the class, and getEncK returns a constant.
 */
class EncryptUtils {
    fun getEncK() = ""
    companion object { @JvmField val instance = EncryptUtils() }
}
