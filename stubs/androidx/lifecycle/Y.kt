// Stand-in for an obfuscated androidx.lifecycle helper: e is lifecycleScope, a attaches a saved-state handle (no job runs through it).
package androidx.lifecycle

object Y {
    @JvmStatic fun e(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope
    @JvmStatic fun a(viewModel: e0_2, registry: savedstate.StateRegistry, lifecycle: Lifecycle) {}
}
