// Stand-ins for lifecycle's obfuscated ViewModelStore (h0_2), ViewModel (e0_2), Factory (g0_2), SavedStateViewModelFactory (c0_2).
package androidx.lifecycle

class h0_2 {
    @JvmField val a = LinkedHashMap<String, e0_2>()
}

open class e0_2 {
    /**
     * Does nothing here, while ViewModel's own clear calls onCleared.
     */
    fun `clear$lifecycle_viewmodel_release`() {}
}

interface g0_2 {
    fun l(modelClass: kotlin.jvm.internal.ClassBasedDeclarationContainer, extras: viewmodelextras.ExtrasBundle): e0_2
    fun o(modelClass: Class<*>, extras: viewmodelextras.ExtrasBundle): e0_2
    fun d(modelClass: Class<*>): e0_2
}

abstract class c0_2 : g0_2 {
    @JvmField var e: Lifecycle? = null
    @JvmField var f: savedstate.StateRegistry? = null
}
