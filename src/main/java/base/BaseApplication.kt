/*
 * Wires the dependency graph at startup, after the platform's own onCreate; dispatchInjector is
 * lateinit and throws if it is read before being assigned.
 */
package base

import android.app.Application
import app.di.AppComponent
import app.profile.dispatch.DispatchHolder
import com.code.app.MainApplication
import module.AppModule
import module.NetworkModule
import module.ViewModule

/**
 * Builds the app's injection graph once, before MainApplication.onCreate reads it: diComp, then
 * AppComponent.inject fills the injector, downloader, ads, assets and task runners.
 */
abstract class BaseApplication : Application() {
    /** Injects MainActivity and AutoDownloadService (DispatchHolder kind 18, by class name). */
    lateinit var dispatchInjector: DispatchHolder

    override fun onCreate() {
        super.onCreate()
        // The cast requires the running application to be MainApplication; any other subclass
        // fails here with ClassCastException.
        val app = this as MainApplication
        val component = AppComponent(AppModule(app), NetworkModule(app), ViewModule(), app)
        app.diComp = component
        component.inject(app)
    }
}
