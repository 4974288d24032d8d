// Stand-in for the Cast SDK's CastDevice (Cast is not served; never a cast session).
package com.google.android.gms.cast

/**
 * Has no fields or methods.
 */
class CastDevice
