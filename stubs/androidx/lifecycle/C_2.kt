// Stand-in for androidx.lifecycle's obfuscated lifecycle registry dispatch (C_2.e hands the event on) and event holder (o_2).
package androidx.lifecycle

class o_2(@JvmField val event: Lifecycle.Event) {
    companion object {
        @JvmField val ON_PAUSE = o_2(Lifecycle.Event.ON_PAUSE)
        @JvmField val ON_STOP = o_2(Lifecycle.Event.ON_STOP)
    }
}

class C_2(private val registry: LifecycleRegistry) {
    fun e(event: o_2) = registry.handleLifecycleEvent(event.event)
}
