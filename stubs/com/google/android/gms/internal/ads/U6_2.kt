// Stand-in for the ads SDK's flag key, carrying its default value.
package com.google.android.gms.internal.ads

/**
 * Holds only the default, with no lookup of a current value.
 */
class U6_2(@JvmField val defaultValue: Any?)
