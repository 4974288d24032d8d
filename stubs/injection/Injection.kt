// Stand-ins for dagger-android's AndroidInjector and AndroidInjector.Factory (renamed).
package injection

import android.content.ComponentCallbacks

interface MemberInjector {
    fun inject(instance: ComponentCallbacks)
}

interface InjectorFactory {
    fun create(instance: ComponentCallbacks): MemberInjector
}
