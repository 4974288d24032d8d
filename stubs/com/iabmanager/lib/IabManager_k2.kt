// Stand-in for the maker's billing manager (com.iabmanager.lib): never connected, answers unpaid unless a test sets isPurchased.
package com.iabmanager.lib

import android.content.Context
import com.limurse.iap.i_2

class IabProduct(val price: String?)

class ConnectorHolder(private val connector: i_2) {
    fun getConnector() = connector
}

class IabManager(val context: Context) {
    var isReady = false
    var isConnected = false
    var isPurchased = false
    var connectorHolder: ConnectorHolder? = null
    var purchaseCallback: Any? = null
    val pendingCallbacks: MutableList<() -> Unit> = ArrayList()

    fun getProduct(id: String): IabProduct? = null

    companion object {
        private var instance: IabManager? = null

        @JvmStatic
        fun of(context: Context) = instance ?: IabManager(context.applicationContext).also { instance = it }
    }
}
