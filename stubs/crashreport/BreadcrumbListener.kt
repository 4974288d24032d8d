// Stand-in for Crashlytics' breadcrumb analytics event receiver.
package crashreport

interface BreadcrumbListener : analytics.AnalyticsEventLogger
