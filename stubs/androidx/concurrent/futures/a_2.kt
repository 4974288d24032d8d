// Stand-in for an obfuscated helper: a(factory, class, extras) is ViewModelProvider.Factory's create by Kotlin class.
package androidx.concurrent.futures

object a_2 {
    @JvmStatic
    fun a(factory: androidx.lifecycle.g0_2, modelClass: kotlin.jvm.internal.ClassBasedDeclarationContainer, extras: viewmodelextras.ExtrasBundle) =
        factory.o(modelClass.jClass, extras)
}
