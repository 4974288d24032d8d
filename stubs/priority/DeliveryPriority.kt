// Stand-in for the transport runtime's Priority (renamed).
package priority

/**
 * This has only DEFAULT, while the transport runtime's Priority also has VERY_LOW and HIGHEST.
 */
enum class DeliveryPriority { DEFAULT }
