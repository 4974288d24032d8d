// Stand-ins for obfuscated Kotlin reference holders (as Ref.ObjectRef): v_2 starts with a given value, r_2 empty.
package kotlin.jvm.internal

class v_2(@JvmField var element: Any?)

class r_2 {
    @JvmField
    var element: Any? = null
}
