// Stand-in for Google Mobile Ads request and loader internals (built request, load failure, native loader).
package adcore

import adclient.LoaderClient
import android.content.Context
import com.google.android.gms.ads.AdRequest

class BuiltAdRequest(val builder: AdRequest.Builder)

class LoadFailure(@JvmField val code: Int, @JvmField val message: Any?)

class NativeLoader(val context: Context, val client: LoaderClient)
