// Stand-in for an ads-SDK callback interface (error hook and click request results).
package rx

import app.device.NetworkRequest
import errors.RequestError
import org.json.JSONObject

interface AdFlagKey {
    fun j(exception: Throwable)
    fun onCompleteRequestSuccess(request3: NetworkRequest, jsonObject: JSONObject)
    fun onCompleteRequestFailure(request3: NetworkRequest, error: RequestError?)
}
