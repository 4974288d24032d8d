// Stand-ins for Cast's client and its remote service proxy, the connection client and request id source.
package castclient

class CastServiceClient : com.google.android.gms.common.internal.g_2()

class CastServiceProxy : com.google.android.gms.internal.cast.zza()

class CastConnectionClient : com.google.android.gms.common.internal.g_2() {
    override fun getService(): Any? = CastServiceProxy()
}

object CastRequestIds {
    @JvmField val random = java.util.Random()
}
