// Stand-ins for lifecycle's CreationExtras and MutableCreationExtras (renamed).
package viewmodelextras

open class ExtrasBundle {
    @JvmField val map = LinkedHashMap<Any?, Any?>()
}

class MutableExtrasBundle(initial: ExtrasBundle?) : ExtrasBundle() {
    init {
        if (initial != null) map.putAll(initial.map)
    }
}
