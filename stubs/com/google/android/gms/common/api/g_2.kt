// Stand-in for Play services' obfuscated Api descriptor.
package com.google.android.gms.common.api

/**
 * An empty class with no members.
 */
class g_2
