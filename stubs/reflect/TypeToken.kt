// Stand-in for a renamed Gson TypeToken: carries a java.lang.reflect.Type.
package reflect

import java.lang.reflect.Type

open class TypeToken<T>(val type: Type) {
    companion object {
        @JvmStatic
        fun <T> get(type: Class<T>): TypeToken<T> = TypeToken(type)

        @JvmStatic
        fun get(type: Type): TypeToken<Any> = TypeToken(type)
    }
}
