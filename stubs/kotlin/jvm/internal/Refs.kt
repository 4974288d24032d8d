// Stand-ins for obfuscated Kotlin reference holders (as Ref.ObjectRef): v_2 starts with a given value, r_2 empty; e_2 and d_2 are ClassBasedDeclarationContainer and ClassReference.
package kotlin.jvm.internal

class v_2(@JvmField var element: Any?)

class r_2 {
    @JvmField
    var element: Any? = null
}

typealias e_2 = ClassBasedDeclarationContainer
typealias d_2 = ClassReference
