/*
 * Fills an AutoDownloadService's downloaderProvider with a handle that builds the repository on
 * its first get; a target of any other class throws ClassCastException.
 */
package service

import android.content.ComponentCallbacks
import app.di.AppComponent
import com.code.app.view.download.AutoDownloadService
import injector.TargetInjector
import scoping.Memoizer

/** Fills AutoDownloadService: its downloader, built on first use. */
class ServiceInjector(private val component: AppComponent) : TargetInjector {
    override fun inject(target: ComponentCallbacks) {
        (target as AutoDownloadService).downloaderProvider = Memoizer.lazy(component.downloadRepositoryProvider)
    }
}
