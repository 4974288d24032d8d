// Stand-ins for Firebase's component registration types (Component, its builder, Dependency, factories).
package components

class DependencySpec(val type: Class<*>) {
    companion object {
        @JvmStatic fun required(type: Class<*>) = DependencySpec(type)
    }
}

class ComponentSpec(val type: Class<*>, val kind: Int, val factory: Any?, val dependencies: List<DependencySpec>) {
    class Builder(private val componentType: Class<*>) {
        @JvmField var type = 0
        @JvmField var factory: Any? = null
        private val dependencies = ArrayList<DependencySpec>()
        fun add(dependency: DependencySpec) { dependencies.add(dependency) }
        /**
         * Builds without a factory as well, while Firebase's build throws when none was set.
         */
        fun build() = ComponentSpec(componentType, type, factory, dependencies)
    }

    companion object {
        @JvmStatic fun builder(type: Class<*>) = Builder(type)
    }
}

class ConstantFactory(val value: Any?)

class LambdaFactory(val kind: Int, val name: String, val extractor: Any?)
