// Stand-in for Google Mobile Ads native loader client internals; a load delivers plain placeholder native ads.
package adclient

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.gms.internal.ads.I8_2
import com.google.android.gms.internal.ads.NativeAssets
import com.google.android.gms.internal.ads.Xa_2
import com.google.android.gms.internal.ads.ca_2

interface LoaderClient {
    fun isLoading(): Boolean
    fun loadAds(request: Any, count: Int)
}

class EmptyLoaderCallbacks

class FallbackLoaderClient(val callbacks: EmptyLoaderCallbacks) : LoaderClient {
    override fun isLoading() = false
    override fun loadAds(request: Any, count: Int) = Unit
}

class AdListenerAdapter(val listener: Any)

class ClientRegistry {
    val factory = Any()

    companion object {
        @JvmField val instance = ClientRegistry()
    }
}

class LoaderBuilderTask(val factory: Any, val context: Context, val placementId: String, val options: ca_2) {
    fun execute(context: Context, remote: Boolean): Any = LoaderBuilderClient(placementId)
}

class LoaderBuilderClient(val placementId: String) : LoaderClient {
    private var nativeListener: I8_2? = null
    private var adListener: AdListenerAdapter? = null
    private var loading = false

    fun setNativeAdListener(listener: I8_2) { nativeListener = listener }
    fun setAdListener(listener: AdListenerAdapter) { adListener = listener }
    fun build(): LoaderClient = this

    override fun isLoading() = loading

    /**
     * Posts count numbered placeholder ads to the native listener on the main thread instead of
     * requesting ads as the Mobile Ads SDK does; a count under 1 posts none.
     */
    override fun loadAds(request: Any, count: Int) {
        loading = true
        Handler(Looper.getMainLooper()).post {
            loading = false
            for (i in 1..count) {
                nativeListener?.onNativeAdLoaded(Xa_2(NativeAssets("Ad $i", placementId, "Open")))
            }
        }
    }
}

class RequestData(val extras: Bundle)

object RequestParcels {
    @JvmStatic
    fun create(context: Context, data: RequestData): Any = data
}
