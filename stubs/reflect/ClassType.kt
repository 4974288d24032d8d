// Stand-in for kotlin.reflect.KClass (renamed).
package reflect

typealias ClassType = kotlin.reflect.KClass<*>
