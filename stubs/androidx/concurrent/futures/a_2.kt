// Stand-in for an obfuscated helper: x(regex, input) tells whether the whole input matches; a(factory, class, extras) is ViewModelProvider.Factory's create by Kotlin class.
package androidx.concurrent.futures

object a_2 {
    @JvmStatic
    fun x(regex: String, input: String): Boolean = Regex(regex).matches(input)

    @JvmStatic
    fun a(factory: androidx.lifecycle.g0_2, modelClass: kotlin.jvm.internal.ClassBasedDeclarationContainer, extras: viewmodelextras.ExtrasBundle) =
        factory.o(modelClass.jClass, extras)
}
