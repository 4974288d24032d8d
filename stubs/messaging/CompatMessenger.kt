// Stand-in for Play services' IMessengerCompat wrapper around a binder.
package messaging

import android.os.IBinder

class CompatMessenger(@JvmField val binder: IBinder)
