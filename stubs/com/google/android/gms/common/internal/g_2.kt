// Stand-in for Play services' obfuscated GmsClient base: the bound service.
package com.google.android.gms.common.internal

open class g_2 {
    @JvmField var service: Any? = null

    /**
     * Returns whatever is stored, with no connection check.
     */
    open fun getService(): Any? = service
}
