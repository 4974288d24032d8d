// Stand-ins for Cast's renamed remote media session state and media item info, and Retrofit's renamed call holder.
package remote

class SessionHolder {
    class State {
        @JvmField var current: Any? = null
    }

    @JvmField val state = State()
}

class SessionRequest {
    class ItemStore {
        @JvmField val items = HashMap<Int, Any>()
    }

    class Registry {
        @JvmField val itemStore = ItemStore()
    }

    class Controller {
        @JvmField val registry = Registry()
        @JvmField var dirty = false

        fun update() {}
    }

    @JvmField var name: String? = null
    @JvmField val controller = Controller()
}

class MediaItemInfo(private val item: Any?, private val index: Int) {
    fun item() = item

    fun index() = index
}

class ApiHolder(@JvmField val call: Any?)
