// Stand-in for the transport runtime's TransportContext (Google datatransport).
package transport

/**
 * Has no backend name, extras or priority, unlike the transport runtime's TransportContext.
 */
class TransportContext
