// Stand-in for Play Billing's ProductDetails entry read from a JSON object.
package billing

import org.json.JSONObject

class ProductDetailsEntry(val json: JSONObject)
