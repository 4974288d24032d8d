// Stand-in for Crashlytics' analytics event receiver under the name MultiTypeHolder uses: the same interface.
package analytics

typealias EventListener = AnalyticsEventLogger
