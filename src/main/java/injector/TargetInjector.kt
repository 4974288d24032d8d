/*
 * A factory gives the injector for a target, and that injector fills the target. Both take
 * ComponentCallbacks, a type shared by applications, activities, services and fragments.
 */
package injector

import android.content.ComponentCallbacks

/** Fills the injected members of one target (the application, an activity, a service or a fragment). */
interface TargetInjector {
    fun inject(target: ComponentCallbacks)
}

/** Gives the injector for one target. */
interface TargetInjectorFactory {
    fun create(target: ComponentCallbacks): TargetInjector
}
