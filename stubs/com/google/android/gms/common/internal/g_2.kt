// Stand-in for Play services' obfuscated BaseGmsClient (its bound service).
package com.google.android.gms.common.internal

abstract class g_2 {
    abstract fun getService(): Any?
}
