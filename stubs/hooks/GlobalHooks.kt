// Stand-in for renamed RxJavaPlugins (hooks.GlobalHooks): the global error handler, handing on to RxJavaPlugins.
package hooks

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.plugins.RxJavaPlugins

object GlobalHooks {
    @JvmStatic var handler: Consumer<in Throwable>?
        get() = RxJavaPlugins.getErrorHandler()
        set(value) = RxJavaPlugins.setErrorHandler(value)
}
