// Stand-ins for androidx.mediarouter's global router, route controller, descriptor and route (no routes).
package router

class RouteController

class RouteDescriptor(private val id: String) {
    fun getId(): String = id
}

class RouteRequest(@JvmField val provider: Any?)

class RouteInfo(val provider: Any?, val descriptorId: String, val uniqueId: String) {
    fun updateDescriptor(descriptor: RouteDescriptor) {}
    fun updateDynamicDescriptors(routes: ArrayList<*>) {}
}

class GlobalRouter {
    @JvmField var requestedRouteController: RouteController? = null
    @JvmField var requestedRoute: RouteRequest? = null
    @JvmField var selectedRouteController: RouteController? = null
    lateinit var selectedRoute: RouteInfo
    /**
     * This returns the descriptor id unchanged, while MediaRouter prefixes the provider's
     * component name and keeps ids unique.
     */
    fun assignRouteUniqueId(provider: Any?, descriptorId: String): String = descriptorId
    fun selectRouteInternal(router: GlobalRouter, route: RouteInfo, controller: RouteController?, reason: Int, request: RouteRequest?, routes: ArrayList<*>) {}
    fun updateRouteDescriptor(route: RouteInfo, descriptor: RouteDescriptor) {}
}
