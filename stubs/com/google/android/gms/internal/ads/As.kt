// Stand-in for the ads SDK's obfuscated overlay event (code a, overlay id b).
package com.google.android.gms.internal.ads

/**
 * Only holds the two values.
 */
class As(@JvmField val a: Int, @JvmField val b: String?)
