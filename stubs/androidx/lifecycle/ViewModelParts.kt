// Stand-ins for lifecycle's obfuscated ViewModel (e0_2) and Factory (g0_2).
package androidx.lifecycle

open class e0_2 {
    fun `clear$lifecycle_viewmodel_release`() {}
}

interface g0_2 {
    fun l(modelClass: kotlin.jvm.internal.ClassBasedDeclarationContainer, extras: viewmodelextras.ExtrasBundle): e0_2
    fun o(modelClass: Class<*>, extras: viewmodelextras.ExtrasBundle): e0_2
    fun d(modelClass: Class<*>): e0_2
}
