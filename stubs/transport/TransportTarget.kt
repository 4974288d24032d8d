// Stand-in for the transport runtime's TransportContext (renamed).
package transport

class TransportTarget(val backendName: String?, val extras: ByteArray?, val priority: priority.DeliveryPriority?)
