// Stand-in for the obfuscated ProcessLifecycleOwner holder (Q_2.K = the instance, g = its lifecycle), handing on to the real ProcessLifecycleOwner.
package androidx.lifecycle

class Q_2 private constructor() {
    val g: Lifecycle get() = ProcessLifecycleOwner.get().lifecycle
    @JvmField var b = 0
    @JvmField var c = 0
    @JvmField var d = true
    @JvmField var e = true

    companion object {
        @JvmField val K = Q_2()
    }
}
