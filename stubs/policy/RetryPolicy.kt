// Stand-in for Crashlytics' session settings (custom exception events, complete sessions).
package policy

class RetryPolicy(@JvmField val maxCustomExceptionEvents: Int, @JvmField val maxCompleteSessionsCount: Int)
