// Stand-in for a renamed result-delivery library internal (pending deliveries, a completable handler).
package app.loader

interface DeliveryListener {
    fun onDeliver(result: Any?)
}

class DeliveryOwner {
    @JvmField val pending = ArrayList<PendingDelivery>()
}

class PendingDelivery(@JvmField val owner: DeliveryOwner, @JvmField val result: Any?) {
    @JvmField var delivered = false
    @JvmField var listener: DeliveryListener? = null
}

class ResultHandler {
    fun complete(result: Any?) = Unit
}
