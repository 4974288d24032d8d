// Stand-in for Crashlytics' breadcrumb source interface.
package breadcrumbs

interface BreadcrumbSource {
    fun setEventReceiver(listener: crashlytics.BreadcrumbHandler?)
}
