// Stand-in for an obfuscated androidx.lifecycle helper: e is lifecycleScope.
package androidx.lifecycle

object Y {
    @JvmStatic fun e(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope
}
