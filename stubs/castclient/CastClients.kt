// Stand-ins for Cast's client and its remote service proxy.
package castclient

class CastServiceClient : com.google.android.gms.common.internal.g_2()

class CastServiceProxy : com.google.android.gms.internal.cast.zza()
