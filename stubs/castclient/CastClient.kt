// Stand-ins for the Cast SDK's connection client, service proxy and request id source (renamed).
package castclient

import com.google.android.gms.internal.cast.zza

class CastServiceProxy : zza()

class CastConnectionClient : com.google.android.gms.common.internal.g_2() {
    override fun getService(): Any? = CastServiceProxy()
}

object CastRequestIds {
    @JvmField val random = java.util.Random()
}
