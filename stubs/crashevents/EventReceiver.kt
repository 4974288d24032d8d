// Stand-in for Crashlytics' analytics event receiver.
package crashevents

interface EventReceiver {
    fun onEvent(bundle: android.os.Bundle)
}
