// Stand-in for Play services' Status (code, message, resolution, connection result).
package com.google.android.gms.common.api

/**
 * A plain holder, with no isSuccess, no resolution start and no parcelling.
 */
class Status(val statusCode: Int, val statusMessage: String?, val resolution: Any?, val connectionResult: Any?)
